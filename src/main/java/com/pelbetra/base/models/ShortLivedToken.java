package com.pelbetra.base.models;

/**
 * A one-time token that signs the user in on a web page.
 */
public class ShortLivedToken {
    /**
     * Gson fills this from the short-lived token endpoint's response.
     */
    public String token;

    public String getToken() {
        return token;
    }
}
