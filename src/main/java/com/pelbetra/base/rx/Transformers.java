package com.pelbetra.base.rx;

import io.reactivex.FlowableTransformer;

import java.util.List;

/**
 * Shared Rx transformers.
 */
public final class Transformers {
    private Transformers() {
    }

    /**
     * Drops empty lists and emits the first element of the others.
     */
    public static <T> FlowableTransformer<List<T>, T> nonEmptyFirst() {
        // Only element 0 of each list survives; an empty list emits nothing but does not end the
        // stream.
        return upstream -> upstream
                .filter(list -> !list.isEmpty())
                .map(list -> list.get(0));
    }
}
