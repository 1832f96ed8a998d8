// Stand-in for the Twitter Kit SDK, which is not served here: a sign-in SDK; this is its configuration object.
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Configuration for {@link Twitter#initialize(TwitterConfig)}: a context and auth config.
 */
public class TwitterConfig {

    private final Context context;
    private final TwitterAuthConfig twitterAuthConfig;

    private TwitterConfig(Context context, TwitterAuthConfig twitterAuthConfig) {
        this.context = context;
        this.twitterAuthConfig = twitterAuthConfig;
    }

    public Context getContext() {
        return context;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return twitterAuthConfig;
    }

    /**
     * Builds a {@link TwitterConfig}.
     */
    public static class Builder {

        private final Context context;
        private TwitterAuthConfig twitterAuthConfig;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig c) {
            this.twitterAuthConfig = c;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(context, twitterAuthConfig);
        }
    }
}
