package com.pelbetra.base.rx;

import io.reactivex.functions.Consumer;

/**
 * Shared Rx callbacks.
 */
public final class Functions {
    private Functions() {
    }

    /**
     * Swallows the error, for calls whose failure changes nothing.
     */
    public static Consumer<Throwable> emptyErrorConsumer() {
        // A new no-op on each call; the error is dropped, not logged.
        return throwable -> {
        };
    }
}
