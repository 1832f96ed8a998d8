/*
 * Builds the Dagger graph as the process starts and uses it to create an ApplicationPresenter that
 * lives as long as the app. onCreate pulls thirteen services from the graph into the presenter and
 * then calls init, listen and sync in that order. It also registers activity lifecycle callbacks,
 * of which only the started and stopped events reach the presenter. The static stream is a
 * process-wide channel for ApplicationEvent values.
 */
package com.pelbetra.base.app;

import android.app.Activity;
import android.os.Bundle;

import com.pelbetra.base.component.AppComponent;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.presenters.ApplicationPresenter;

import io.reactivex.subjects.PublishSubject;

/**
 * The app's start: builds the graph and runs the ApplicationPresenter for the app's lifetime.
 */
public class PotatoApplication extends BasePotatoApplication {
    /**
     * Static and shared by the whole process; as a PublishSubject it gives subscribers only the
     * events emitted after they subscribe.
     */
    public static final PublishSubject<ApplicationEvent> stream = PublishSubject.create();

    private ApplicationPresenter applicationPresenter;

    @Override
    public void onCreate() {
        // The platform requires super.onCreate before the app does its own work.
        super.onCreate();

        // Builds the component on first use, or returns the one a service already built before
        // onCreate ran.
        AppComponent component = getAppComponent();
        applicationPresenter = new ApplicationPresenter(
                component.communitiesService(),
                component.usersService(),
                component.pushTokenService(),
                component.tokenService(),
                component.analyticsService(),
                component.preferences(),
                component.uploadManager(),
                component.presenceClient(),
                component.permissionsService(),
                component.ablyClient(),
                component.ability(),
                component.config(),
                component.gson()
        );
        // The presenter is built, set up and started here once per process.
        applicationPresenter.init(this);
        applicationPresenter.listen();
        applicationPresenter.sync();

        // Of the lifecycle events, only started and stopped are forwarded to the presenter; every
        // other override is empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                applicationPresenter.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                applicationPresenter.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public ApplicationPresenter getApplicationPresenter() {
        return applicationPresenter;
    }
}
