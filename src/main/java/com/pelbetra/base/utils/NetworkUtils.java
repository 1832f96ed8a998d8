/*
 * Builds the Authorization header value by putting "Bearer" and a space before the access token.
 */
package com.pelbetra.base.utils;

import com.pelbetra.base.models.AccessToken;

/**
 * HTTP helpers.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static String getBearerAuthString(AccessToken accessToken) {
        return "Bearer " + accessToken.getAccessToken();
    }
}
