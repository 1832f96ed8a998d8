// Stand-in for the Twitter Kit SDK, which is not served here: a sign-in SDK; this holds the app's consumer key and secret.
package com.twitter.sdk.android.core;

/**
 * Consumer key and secret used to sign in with Twitter.
 */
public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    /**
     * There is no secret getter here, unlike Twitter Kit's getConsumerSecret.
     */
    public String getConsumerKey() {
        return consumerKey;
    }
}
