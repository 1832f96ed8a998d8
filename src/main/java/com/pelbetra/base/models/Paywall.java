package com.pelbetra.base.models;

/**
 * A paywall that offers access to a resource.
 */
public class Paywall {
    public String id;
    /**
     * paywallType is returned as stored, and no set of allowed values is enforced here.
     */
    public String paywallType;
    public String url;

    public String getPaywallType() {
        return paywallType;
    }
}
