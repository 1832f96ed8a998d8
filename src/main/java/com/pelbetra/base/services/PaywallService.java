/*
 * Asks the paywalls API which paywalls apply to an action on a resource. The HRN is sent through
 * its toString, which is the exact text it was built with.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.models.Paywall;
import com.pelbetra.base.network.apis.PaywallsApi;
import com.pelbetra.base.utils.HRN;

import io.reactivex.Observable;

import java.util.List;

/**
 * Finds the paywalls that guard an action on a resource.
 */
public class PaywallService {
    private final PaywallsApi paywallsApi;

    public PaywallService(PaywallsApi paywallsApi) {
        this.paywallsApi = paywallsApi;
    }

    public Observable<List<Paywall>> findPaywalls(HRN hrn, String action) {
        return paywallsApi.paywalls(hrn.toString(), action);
    }
}
