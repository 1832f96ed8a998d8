package com.pelbetra.base.utils;

import android.app.Application;

import timber.log.Timber;

/**
 * Sets up the app's logging.
 */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    /**
     * Plants the debug tree once, so logs go to logcat.
     */
    public void initialize(Application application) {
        // Any tree already planted, debug or not, stops this one, so repeated calls plant nothing
        // twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }
}
