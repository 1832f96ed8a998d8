/*
 * Declares the calls a view makes on its presenter: attach, destroy, and logging an event with
 * properties.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.views.BaseView;

import java.util.Map;

/**
 * What every presenter offers its view.
 */
public interface HoneycommbPresenter<V extends BaseView> {
    void onViewAttached(V view);

    void onViewDestroyed();

    void logEvent(String event, Map<String, Object> properties);
}
