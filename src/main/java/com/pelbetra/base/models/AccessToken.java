/*
 * Wraps one access token string, with an empty constructor and one that sets the token.
 */
package com.pelbetra.base.models;

/**
 * A user's API access token.
 */
public class AccessToken {
    public String accessToken;

    /**
     * Lets reflection-based deserializers such as Gson create an empty instance and fill the field
     * themselves.
     */
    public AccessToken() {
    }

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
