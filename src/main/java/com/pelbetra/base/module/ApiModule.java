/*
 * Turns each annotated Retrofit interface into a working client with retrofit.create. Each create
 * builds a proxy whose method calls become HTTP requests against the base URL set in
 * RetrofitModule, using its OkHttp client and Gson converter. Every client is a singleton, so the
 * services in ServiceModule and AppModule that take the same interface share one proxy. Dagger
 * supplies the Retrofit instance, so nothing here runs until a client is first requested.
 */
package com.pelbetra.base.module;

import com.pelbetra.base.network.apis.BillingApi;
import com.pelbetra.base.network.apis.ChatsApi;
import com.pelbetra.base.network.apis.CommunitiesApi;
import com.pelbetra.base.network.apis.DirectMessagesApi;
import com.pelbetra.base.network.apis.EventsApi;
import com.pelbetra.base.network.apis.FeedBannersApi;
import com.pelbetra.base.network.apis.FlagsApi;
import com.pelbetra.base.network.apis.GroupsApi;
import com.pelbetra.base.network.apis.PaywallsApi;
import com.pelbetra.base.network.apis.PermissionsApi;
import com.pelbetra.base.network.apis.PostsApi;
import com.pelbetra.base.network.apis.PushTokensApi;
import com.pelbetra.base.network.apis.TokensApi;
import com.pelbetra.base.network.apis.UploadsApi;
import com.pelbetra.base.network.apis.UsersApi;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;

/**
 * One Retrofit interface per area of the API.
 */
@Module
public class ApiModule {

    /**
     * Its PATCH endpoint returns a Flowable, unlike the Observable or Completable results of the
     * other interfaces.
     */
    @Provides
    @Singleton
    BillingApi billingApi(Retrofit retrofit) {
        return retrofit.create(BillingApi.class);
    }

    @Provides
    @Singleton
    ChatsApi chatsApi(Retrofit retrofit) {
        return retrofit.create(ChatsApi.class);
    }

    @Provides
    @Singleton
    CommunitiesApi communitiesApi(Retrofit retrofit) {
        return retrofit.create(CommunitiesApi.class);
    }

    @Provides
    @Singleton
    DirectMessagesApi directMessagesApi(Retrofit retrofit) {
        return retrofit.create(DirectMessagesApi.class);
    }

    /**
     * AnalyticsModule hands this client to the AnalyticsService.
     */
    @Provides
    @Singleton
    EventsApi eventsApi(Retrofit retrofit) {
        return retrofit.create(EventsApi.class);
    }

    @Provides
    @Singleton
    FeedBannersApi feedBannersApi(Retrofit retrofit) {
        return retrofit.create(FeedBannersApi.class);
    }

    @Provides
    @Singleton
    FlagsApi flagsApi(Retrofit retrofit) {
        return retrofit.create(FlagsApi.class);
    }

    /**
     * GroupsService and GroupUsersService both take this same client.
     */
    @Provides
    @Singleton
    GroupsApi groupsApi(Retrofit retrofit) {
        return retrofit.create(GroupsApi.class);
    }

    @Provides
    @Singleton
    PaywallsApi paywallsApi(Retrofit retrofit) {
        return retrofit.create(PaywallsApi.class);
    }

    /**
     * Ability in AppModule and PermissionSetsService in ServiceModule both read permissions
     * through this client.
     */
    @Provides
    @Singleton
    PermissionsApi permissionsApi(Retrofit retrofit) {
        return retrofit.create(PermissionsApi.class);
    }

    /**
     * PostsService and LikesService share this client, so likes and post reads go through the same
     * proxy.
     */
    @Provides
    @Singleton
    PostsApi postsApi(Retrofit retrofit) {
        return retrofit.create(PostsApi.class);
    }

    @Provides
    @Singleton
    PushTokensApi pushTokensApi(Retrofit retrofit) {
        return retrofit.create(PushTokensApi.class);
    }

    /**
     * AblyClient uses it for realtime tokens, and ShortLivedTokensService uses it for one-time
     * sign-in tokens.
     */
    @Provides
    @Singleton
    TokensApi tokensApi(Retrofit retrofit) {
        return retrofit.create(TokensApi.class);
    }

    @Provides
    @Singleton
    UploadsApi uploadsApi(Retrofit retrofit) {
        return retrofit.create(UploadsApi.class);
    }

    /**
     * UsersService and FollowsService both take this client.
     */
    @Provides
    @Singleton
    UsersApi usersApi(Retrofit retrofit) {
        return retrofit.create(UsersApi.class);
    }
}
