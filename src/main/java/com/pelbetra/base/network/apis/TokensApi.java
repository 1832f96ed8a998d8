package com.pelbetra.base.network.apis;

import com.pelbetra.base.models.RealtimeToken;
import com.pelbetra.base.models.ShortLivedToken;

import io.reactivex.Observable;

import retrofit2.http.POST;

/**
 * Retrofit endpoints for the tokens the signed-in user is issued.
 */
public interface TokensApi {

    /**
     * Neither endpoint takes arguments, so both send a POST with an empty body.
     */
    @POST("/api/v1/short_lived_tokens")
    Observable<ShortLivedToken> shortLivedToken();

    @POST("/api/v1/realtime/token")
    Observable<RealtimeToken> realtimeToken();
}
