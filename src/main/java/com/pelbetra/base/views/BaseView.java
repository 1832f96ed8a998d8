package com.pelbetra.base.views;

/**
 * What every screen shows: at least an error.
 */
public interface BaseView {
    /**
     * Receives every failed request started for the screen.
     */
    void onError(Throwable e);
}
