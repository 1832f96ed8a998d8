package com.pelbetra.base.services;

import com.pelbetra.base.models.ShortLivedToken;
import com.pelbetra.base.network.apis.TokensApi;

import io.reactivex.Observable;

/**
 * Issues one-time tokens for opening web pages as the signed-in user.
 */
public class ShortLivedTokensService {
    private final TokensApi tokensApi;

    public ShortLivedTokensService(TokensApi tokensApi) {
        this.tokensApi = tokensApi;
    }

    public Observable<ShortLivedToken> getToken() {
        // Each token is meant for one use, so fetch a new one for every page opened.
        return tokensApi.shortLivedToken();
    }
}
