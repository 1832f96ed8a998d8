package com.pelbetra.base.app;

import android.app.Application;

import com.pelbetra.base.component.AppComponent;
import com.pelbetra.base.component.DaggerAppComponent;
import com.pelbetra.base.module.AppModule;

/**
 * An application that owns the app's Dagger graph.
 */
public abstract class BasePotatoApplication extends Application {
    private AppComponent appComponent;

    /**
     * Built on first use, so services started before onCreate ends find it too.
     */
    public synchronized AppComponent getAppComponent() {
        // The method is synchronized, so two threads asking at once still share one graph, and
        // every later call returns that same instance.
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder()
                    .appModule(new AppModule(this))
                    .build();
        }
        return appComponent;
    }
}
