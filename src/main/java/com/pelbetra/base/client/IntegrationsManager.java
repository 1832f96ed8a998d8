/*
 * Holds a process-wide list of integrations and passes the current community or user to each one
 * in turn. initialize must run first: it stores the application and replaces the list.
 * integrateCommunity and integrateUser then look up the CommunitiesService from the app's graph
 * and call every integration, in the order the integrations were passed in.
 */
package com.pelbetra.base.client;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.User;
import com.pelbetra.base.services.CommunitiesService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hands the current community and user to every third-party integration.
 */
public final class IntegrationsManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final IntegrationsManager INSTANCE = new IntegrationsManager();

    /**
     * Null until initialize runs; calling either integrate method before that throws a
     * NullPointerException.
     */
    private PotatoApplication application;
    private final List<Integration> integrations = new ArrayList<>();

    public interface Integration {
        void integrate(PotatoApplication context, CommunitiesService communitiesService, Community community);

        void integrateUser(PotatoApplication context, CommunitiesService communitiesService, User user);
    }

    private IntegrationsManager() {
    }

    public static IntegrationsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the integrations of an earlier start.
     */
    public void initialize(PotatoApplication application, Integration... integrations) {
        this.application = application;
        // Cleared first so a second initialize does not add each integration twice.
        this.integrations.clear();
        this.integrations.addAll(Arrays.asList(integrations));
    }

    public void integrateCommunity(Community community) {
        // The service is looked up once per call, and that same instance is given to every
        // integration.
        CommunitiesService communitiesService = application.getAppComponent().communitiesService();
        for (Integration integration : integrations) {
            integration.integrate(application, communitiesService, community);
        }
    }

    public void integrateUser(User user) {
        CommunitiesService communitiesService = application.getAppComponent().communitiesService();
        for (Integration integration : integrations) {
            integration.integrateUser(application, communitiesService, user);
        }
    }
}
