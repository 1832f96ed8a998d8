package com.pelbetra.base.models;

import com.pelbetra.base.models.billing.Customer;

/**
 * A member of a community; the signed-in accounts are users too.
 */
public class User {
    public String id;
    public String communityId;
    public String username;
    public boolean following;
    /**
     * Gson leaves this null when the response has no billing customer, so check before use.
     */
    public Customer billingCustomer;

    public String getId() {
        return id;
    }

    public String getCommunityId() {
        return communityId;
    }

    public Customer getBillingCustomer() {
        return billingCustomer;
    }

    public boolean isFollowing() {
        return following;
    }
}
