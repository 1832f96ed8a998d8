/*
 * Passes a customer update straight to the billing API and returns its stream of the updated
 * customer, keeping no state of its own between calls.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.models.billing.Customer;
import com.pelbetra.base.network.apis.BillingApi;

import io.reactivex.Flowable;

import java.util.Map;

/**
 * Updates the user's billing customer.
 */
public class BillingService {
    private final BillingApi billingApi;

    public BillingService(BillingApi billingApi) {
        this.billingApi = billingApi;
    }

    public Flowable<Customer> updateCustomer(String customerId, Map<String, String> params) {
        return billingApi.updateCustomer(customerId, params);
    }
}
