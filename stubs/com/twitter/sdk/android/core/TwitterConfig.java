// Stand-in for the Twitter Kit SDK, which is not served here: a sign-in SDK; this is its configuration object.
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Configuration for {@link Twitter#initialize(TwitterConfig)}: its auth config.
 */
public class TwitterConfig {

    private final TwitterAuthConfig twitterAuthConfig;

    private TwitterConfig(TwitterAuthConfig twitterAuthConfig) {
        this.twitterAuthConfig = twitterAuthConfig;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return twitterAuthConfig;
    }

    /**
     * Builds a {@link TwitterConfig}.
     */
    public static class Builder {

        private TwitterAuthConfig twitterAuthConfig;

        /**
         * The context is ignored, even when null; Twitter Kit's builder rejects a null context.
         */
        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig c) {
            this.twitterAuthConfig = c;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(twitterAuthConfig);
        }
    }
}
