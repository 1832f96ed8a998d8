/*
 * Builds the networking stack in order: Gson, then an OkHttp client with the app's interceptor,
 * then Retrofit on the configured API url. ApiModule creates every API interface from this one
 * Retrofit instance. The Gson instance is also what Preferences receives.
 */
package com.pelbetra.base.module;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.pelbetra.base.app.BasePotatoApplication;
import com.pelbetra.base.client.Config;
import com.pelbetra.base.network.PotatoInterceptor;
import com.pelbetra.base.utils.GsonFactory;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP client and Retrofit, on the API url from the settings.
 */
@Module
public class RetrofitModule {

    /**
     * This one Gson parses API responses through the converter and is also passed to Preferences.
     */
    @Provides
    @Singleton
    Gson gson() {
        return GsonFactory.defaultGson();
    }

    @Provides
    @Singleton
    OkHttpClient okHttpClient(BasePotatoApplication application) {
        // Passed to PotatoInterceptor together with the application.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An application interceptor, so it runs once for each call, before any retries or
        // redirects.
        return new OkHttpClient.Builder()
                .addInterceptor(new PotatoInterceptor(connectivityManager, application))
                .build();
    }

    /**
     * Calls run on the thread that subscribes; callers move results to the main thread.
     */
    @Provides
    @Singleton
    Retrofit retrofit(Config config, OkHttpClient okHttpClient, Gson gson) {
        // Endpoint paths start with a slash, so Retrofit resolves them from the host. A base url
        // with a path such as /v2/ still sends requests to host/api/v1/posts.
        return new Retrofit.Builder()
                .baseUrl(config.getApiUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
