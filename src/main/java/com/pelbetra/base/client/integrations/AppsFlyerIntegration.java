/*
 * Sets up the AppsFlyer singleton with the dev key from Config and gives it the community id as
 * additional data. integrateUser sets the user id as the customer user id.
 */
package com.pelbetra.base.client.integrations;

import com.appsflyer.AppsFlyerLib;
import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.client.IntegrationsManager;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.User;
import com.pelbetra.base.services.CommunitiesService;

import java.util.Collections;

/**
 * Attributes installs with AppsFlyer, tagged with the community and user.
 */
public class AppsFlyerIntegration implements IntegrationsManager.Integration {

    @Override
    public void integrate(PotatoApplication context, CommunitiesService communitiesService, Community community) {
        // AppsFlyerLib is a process-wide singleton, so both methods act on the same instance.
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // init runs on every integrate call, with the dev key read from string resources through
        // Config.
        appsFlyer.init(context.getAppComponent().config().getAppsFlyerDevKey(), context);
        // The additional data is a single-entry immutable map holding only community_id.
        appsFlyer.setAdditionalData(Collections.singletonMap("community_id", community.getId()));
    }

    @Override
    public void integrateUser(PotatoApplication context, CommunitiesService communitiesService, User user) {
        AppsFlyerLib.getInstance().setCustomerUserId(user.getId());
    }
}
