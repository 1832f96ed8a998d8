/*
 * Binds the application object and the app-wide clients built from it. The one application
 * instance is exposed both as BasePotatoApplication and as Context. Config, Preferences, the
 * DataStore, the realtime clients and Ability are created once, from that context and from clients
 * bound in other modules. The DataStore is loaded from disk and pruned before any consumer
 * receives it.
 */
package com.pelbetra.base.module;

import android.content.Context;

import com.google.gson.Gson;
import com.pelbetra.base.app.BasePotatoApplication;
import com.pelbetra.base.client.Config;
import com.pelbetra.base.client.Preferences;
import com.pelbetra.base.network.apis.PermissionsApi;
import com.pelbetra.base.network.apis.TokensApi;
import com.pelbetra.base.services.TokenService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.Ability;
import com.pelbetra.base.utils.DataStore;
import com.pelbetra.base.utils.RoxService;
import com.pelbetra.base.utils.realtime.AblyClient;
import com.pelbetra.base.utils.realtime.PresenceClient;

import java.io.File;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The application itself, its settings and its app-wide clients.
 */
@Module
public class AppModule {
    /**
     * Used twice: as the JSON file name data_store.json and as the SharedPreferences file name.
     */
    private static final String DATA_STORE = "data_store";

    private final BasePotatoApplication application;

    public AppModule(BasePotatoApplication application) {
        this.application = application;
    }

    /**
     * Not scoped, but it always returns the one instance passed to the constructor.
     */
    @Provides
    BasePotatoApplication application() {
        return application;
    }

    /**
     * Returns the same object as application(), seen as a plain Context.
     */
    @Provides
    Context context() {
        return application;
    }

    @Provides
    @Singleton
    Config config(Context context) {
        return new Config(context);
    }

    @Provides
    @Singleton
    Preferences preferences(Context context, Gson gson) {
        return new Preferences(context, gson);
    }

    /**
     * Loads the saved store when there is one, and drops stale items once a day.
     */
    @Provides
    @Singleton
    DataStore dataStore(Context context) {
        // Kept in the app's internal files directory.
        File file = new File(context.getFilesDir(), DATA_STORE + ".json");
        DataStore dataStore = new DataStore(file, context.getSharedPreferences(DATA_STORE, Context.MODE_PRIVATE));
        // Skips loading on a first run, when no file has been written yet.
        if (file.exists()) {
            dataStore.load();
        }
        // Runs every time this singleton is built, after any load.
        dataStore.gc();
        return dataStore;
    }

    @Provides
    @Singleton
    AblyClient ablyClient(TokensApi tokensApi, TokenService tokenService) {
        // Takes TokensApi for realtime tokens and TokenService for the stored session.
        return new AblyClient(tokensApi, tokenService);
    }

    @Provides
    @Singleton
    PresenceClient presenceClient(AblyClient ablyClient, UsersService usersService) {
        // Builds on the single AblyClient above, so presence and other realtime use share one
        // connection client.
        return new PresenceClient(ablyClient, usersService);
    }

    @Provides
    @Singleton
    Ability ability(PermissionsApi permissionsApi) {
        return new Ability(permissionsApi);
    }

    /**
     * Not scoped; each injection calls RoxService.getInstance() again.
     */
    @Provides
    RoxService roxService() {
        return RoxService.getInstance();
    }
}
