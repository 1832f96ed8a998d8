/*
 * Reads the app's settings from string resources through the stored Context, resolving the
 * resource again on every getter call. Nothing is cached, so each value follows the Context's
 * current resources.
 */
package com.pelbetra.base.client;

import android.content.Context;

import com.pelbetra.base.R;

/**
 * The app's settings, one string resource each.
 */
public class Config {
    /**
     * Whoever creates this decides which Context is stored; each getter resolves its string
     * through it.
     */
    private final Context context;

    public Config(Context context) {
        this.context = context;
    }

    public String getApiUrl() {
        return context.getString(R.string.api_url);
    }

    public String getRootCommunityId() {
        return context.getString(R.string.root_community_id);
    }

    public String getTwitterConsumerKey() {
        return context.getString(R.string.twitter_consumer_key);
    }

    public String getTwitterSecretKey() {
        return context.getString(R.string.twitter_secret_key);
    }

    public String getMixpanelToken() {
        return context.getString(R.string.mixpanel_token);
    }

    public String getAdjustAppToken() {
        return context.getString(R.string.adjust_app_token);
    }

    public String getAppsFlyerDevKey() {
        return context.getString(R.string.appsflyer_dev_key);
    }
}
