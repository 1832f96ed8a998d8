/*
 * Passes the community id and the user id to the AnalyticsService as common properties, under the
 * keys community_id and user_id.
 */
package com.pelbetra.base.client.integrations;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.client.IntegrationsManager;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.User;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.CommunitiesService;

/**
 * Adds the community and user to every analytics event.
 */
public class AnalyticsIntegration implements IntegrationsManager.Integration {
    /**
     * Given through the constructor; integrate and integrateUser only set common properties on it.
     */
    private final AnalyticsService analyticsService;

    public AnalyticsIntegration(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void integrate(PotatoApplication context, CommunitiesService communitiesService, Community community) {
        // The same key is written each time, so integrating a second community replaces the first
        // community's id.
        analyticsService.setCommonProperty("community_id", community.getId());
    }

    @Override
    public void integrateUser(PotatoApplication context, CommunitiesService communitiesService, User user) {
        analyticsService.setCommonProperty("user_id", user.getId());
    }
}
