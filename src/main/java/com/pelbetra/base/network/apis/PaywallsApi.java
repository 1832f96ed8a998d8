package com.pelbetra.base.network.apis;

import com.pelbetra.base.models.Paywall;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoint for the paywalls that guard an action on a resource.
 */
public interface PaywallsApi {

    /**
     * A null hrn or action leaves that parameter out of the request.
     */
    @GET("/api/v1/paywalls")
    Observable<List<Paywall>> paywalls(@Query("hrn") String hrn, @Query("action") String action);
}
