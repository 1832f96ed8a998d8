/*
 * Flags a post by sending only its id, under post_id, to the flags API; the returned Completable
 * reports success or failure.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.models.Post;
import com.pelbetra.base.network.apis.FlagsApi;

import io.reactivex.Completable;

import java.util.Collections;

/**
 * Flags content for moderators.
 */
public class FlagsService {
    private final FlagsApi flagsApi;

    public FlagsService(FlagsApi flagsApi) {
        this.flagsApi = flagsApi;
    }

    public Completable flag(Post post) {
        return flagsApi.flag(Collections.singletonMap("post_id", post.id));
    }
}
