package com.pelbetra.base.rx;

import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

/**
 * An observer that subclasses override only where they care; errors are logged.
 */
public class BaseObserver<T> extends DisposableObserver<T> {
    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // Only logs; the error still ends the stream, and no further onNext arrives.
        Timber.e(e);
    }

    @Override
    public void onComplete() {
    }
}
