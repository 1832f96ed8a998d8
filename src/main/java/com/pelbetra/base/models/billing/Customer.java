package com.pelbetra.base.models.billing;

/**
 * A user's billing customer record.
 */
public class Customer {
    public String id;
    /**
     * False when the response leaves it out, since Gson keeps the boolean default.
     */
    public boolean seenMembershipPromo;

    public String getId() {
        return id;
    }
}
