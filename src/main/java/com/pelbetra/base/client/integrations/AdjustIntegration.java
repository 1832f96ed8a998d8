/*
 * Attributes sessions through the Adjust SDK. integrate starts Adjust with the token from Config
 * and tags the session with the community id, and integrateUser adds the user id as a further
 * session parameter.
 */
package com.pelbetra.base.client.integrations;

import com.adjust.sdk.Adjust;
import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.client.IntegrationsManager;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.User;
import com.pelbetra.base.services.CommunitiesService;

/**
 * Attributes sessions with Adjust, tagged with the community and user.
 */
public class AdjustIntegration implements IntegrationsManager.Integration {

    @Override
    public void integrate(PotatoApplication context, CommunitiesService communitiesService, Community community) {
        // Runs on every integrate call, so Adjust.start is repeated each time the community is
        // integrated again.
        Adjust.start(context, context.getAppComponent().config().getAdjustAppToken());
        // Throws a NullPointerException if community is null.
        Adjust.addSessionParameter("community_id", community.getId());
    }

    @Override
    public void integrateUser(PotatoApplication context, CommunitiesService communitiesService, User user) {
        Adjust.addSessionParameter("user_id", user.getId());
    }
}
