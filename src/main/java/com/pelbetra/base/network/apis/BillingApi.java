/*
 * Updates a billing customer through the API.
 */
package com.pelbetra.base.network.apis;

import com.pelbetra.base.models.billing.Customer;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

/**
 * Retrofit endpoint for billing customers.
 */
public interface BillingApi {

    /**
     * Sends params as form-encoded fields in a PATCH body and emits the updated customer.
     */
    @FormUrlEncoded
    @PATCH("/api/v1/billing/customers/{id}")
    Flowable<Customer> updateCustomer(@Path("id") String customerId, @FieldMap Map<String, String> params);
}
