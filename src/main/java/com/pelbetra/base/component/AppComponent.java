/*
 * Declares the application-wide Dagger graph built from nine modules and lists the objects other
 * code may pull straight from it: preferences and config, JSON and HTTP clients, realtime clients,
 * domain services and the upload manager. Each method is a provision that Dagger fills from
 * whichever module binds that type, and a ViewComponent builder lets narrower graphs reuse these
 * bindings.
 */
package com.pelbetra.base.component;

import com.google.gson.Gson;
import com.pelbetra.base.client.Config;
import com.pelbetra.base.client.Preferences;
import com.pelbetra.base.module.AnalyticsModule;
import com.pelbetra.base.module.ApiModule;
import com.pelbetra.base.module.AppModule;
import com.pelbetra.base.module.DaoModule;
import com.pelbetra.base.module.DatabaseModule;
import com.pelbetra.base.module.RetrofitModule;
import com.pelbetra.base.module.S3Module;
import com.pelbetra.base.module.SchedulerModule;
import com.pelbetra.base.module.ServiceModule;
import com.pelbetra.base.network.UploadManager;
import com.pelbetra.base.services.AccountsService;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.AuthService;
import com.pelbetra.base.services.ClientService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.GroupsService;
import com.pelbetra.base.services.PermissionsService;
import com.pelbetra.base.services.PostsService;
import com.pelbetra.base.services.PushTokensService;
import com.pelbetra.base.services.TokenService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.Ability;
import com.pelbetra.base.utils.RoxService;
import com.pelbetra.base.utils.realtime.AblyClient;
import com.pelbetra.base.utils.realtime.PresenceClient;

import dagger.Component;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Singleton
@Component(modules = {
    DatabaseModule.class,
    DaoModule.class,
    ApiModule.class,
    RetrofitModule.class,
    ServiceModule.class,
    S3Module.class,
    SchedulerModule.class,
    AppModule.class,
    AnalyticsModule.class
})
public interface AppComponent {

  Preferences preferences();

  Config config();

  Gson gson();

  OkHttpClient okHttpClient();

  AblyClient ablyClient();

  PresenceClient presenceClient();

  Ability ability();

  AuthService authService();

  TokenService tokenService();

  AccountsService accountsService();

  AnalyticsService analyticsService();

  UsersService usersService();

  CommunitiesService communitiesService();

  ClientService clientService();

  GroupsService groupsService();

  PushTokensService pushTokenService();

  PostsService postService();

  PermissionsService permissionsService();

  RoxService roxService();

  UploadManager uploadManager();

  // Returns a fresh builder for the ViewComponent subcomponent; each build gets its own child
  // graph that can still use every binding above.
  ViewComponent.Builder viewComponent();
}
