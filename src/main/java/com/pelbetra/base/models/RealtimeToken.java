package com.pelbetra.base.models;

/**
 * A token for the realtime service, issued to the signed-in user.
 */
public class RealtimeToken {
    /**
     * Gson fills both fields from the realtime token endpoint's response.
     */
    public String token;
    public String clientId;
}
