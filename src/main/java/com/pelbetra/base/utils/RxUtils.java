package com.pelbetra.base.utils;

import com.pelbetra.base.models.Post;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rx helpers.
 */
public final class RxUtils {
    private RxUtils() {
    }

    public static void dispose(Disposable disposable) {
        // Null and already disposed are both no-ops, so calling twice is harmless.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Collects the results of a zip over post requests, in request order.
     */
    public static List<Post> zipApply(Object[] results) {
        List<Post> posts = new ArrayList<>();
        for (Object result : results) {
            // Every result must be a Post, or the cast throws.
            posts.add((Post) result);
        }
        return posts;
    }
}
