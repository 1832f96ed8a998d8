package com.pelbetra.base.utils;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the feature-flag containers, by namespace, and the application they were set up with.
 */
public final class RoxService {
    private static final RoxService INSTANCE = new RoxService();

    private final Map<String, RolloutContainer> containers = new HashMap<>();
    private Application application;

    private RoxService() {
    }

    public static RoxService getInstance() {
        return INSTANCE;
    }

    public void register(String namespace, RolloutContainer container) {
        // A second container under the same namespace replaces the first.
        containers.put(namespace, container);
    }

    public void setup(Application application) {
        // Only kept; setup starts nothing itself.
        this.application = application;
    }
}
