// Stand-in for the Twitter Kit SDK, which is not served here: a sign-in SDK; this is its entry point.
package com.twitter.sdk.android.core;

/**
 * Entry point that remembers the configuration it was initialized with.
 */
public class Twitter {

    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
    }

    /** Returns the config passed to {@link #initialize(TwitterConfig)}, or null. */
    public static TwitterConfig getConfig() {
        return config;
    }
}
