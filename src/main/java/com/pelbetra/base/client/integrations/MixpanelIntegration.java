/*
 * Sets Mixpanel up as the destination of the app's analytics events and identifies users there by
 * their id. The setup happens in the constructor, so events only reach Mixpanel once an instance
 * has been built.
 */
package com.pelbetra.base.client.integrations;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.client.IntegrationsManager;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.User;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.CommunitiesService;

/**
 * Makes Mixpanel the destination of the app's analytics events, identified by the user.
 */
public class MixpanelIntegration implements IntegrationsManager.Integration {
    private final MixpanelAPI mixpanel;

    /**
     * Side effect: constructing this points the given AnalyticsService at Mixpanel. The
     * application's component must be buildable by then, because the token is read through it.
     */
    public MixpanelIntegration(PotatoApplication application, AnalyticsService analyticsService) {
        // The false argument means tracking starts opted in rather than opted out.
        mixpanel = MixpanelAPI.getInstance(application, application.getAppComponent().config().getMixpanelToken(), false);
        analyticsService.setDestination(mixpanel);
    }

    /**
     * Does nothing with the community; only users reach Mixpanel through this integration.
     */
    @Override
    public void integrate(PotatoApplication context, CommunitiesService communitiesService, Community community) {
    }

    @Override
    public void integrateUser(PotatoApplication context, CommunitiesService communitiesService, User user) {
        // Throws a NullPointerException if user is null.
        mixpanel.identify(user.getId());
    }
}
