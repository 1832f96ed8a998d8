/*
 * Base presenter that keeps the attached view and the subscriptions added through addDisposable.
 * onViewDestroyed clears those subscriptions before dropping the view, so no callback reaches a
 * gone view. The permission and analytics services are field-injected and must be set before
 * logEvent is called.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.PermissionsService;
import com.pelbetra.base.views.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import javax.inject.Inject;

/**
 * Holds the attached view and the presenter's subscriptions, which end with the view.
 */
public abstract class BasePresenter<V extends BaseView> implements HoneycommbPresenter<V> {
    protected V view;

    /**
     * Field injection leaves both services null until the component injects this presenter.
     */
    @Inject
    protected PermissionsService permissionsService;

    @Inject
    protected AnalyticsService analyticsService;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onViewAttached(V view) {
        this.view = view;
    }

    @Override
    public void onViewDestroyed() {
        // Cleared before the view is dropped, so pending callbacks end first. clear keeps the
        // container usable if the presenter is attached again.
        clearDisposables();
        view = null;
    }

    @Override
    public void logEvent(String event, Map<String, Object> properties) {
        // Fire-and-forget: the subscription is not added to disposables, so it runs on after the
        // view is destroyed.
        analyticsService.logEvent(event, properties).subscribe();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    protected void clearDisposables() {
        disposables.clear();
    }
}
