/*
 * Builds the single AnalyticsService instance, which posts events through EventsApi.
 */
package com.pelbetra.base.module;

import com.pelbetra.base.network.apis.EventsApi;
import com.pelbetra.base.services.AnalyticsService;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The analytics service that every presenter logs to.
 */
@Module
public class AnalyticsModule {

    @Provides
    @Singleton
    AnalyticsService analyticsService(EventsApi eventsApi) {
        return new AnalyticsService(eventsApi);
    }
}
