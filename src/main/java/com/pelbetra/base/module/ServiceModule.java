/*
 * Builds each app service once and wires them together. Most services take one Retrofit API
 * interface. TokenService, UsersService, CommunitiesService and PushTokensService also share the
 * single DataStore, and several take other services: AccountsService combines four, LikesService
 * logs through AnalyticsService, and FeedBannersService relies on FeedBannerRecordHandler. Dagger
 * orders construction by these parameters, so a provider never needs to call another directly, and
 * a dependency cycle between services would fail at compile time.
 */
package com.pelbetra.base.module;

import com.pelbetra.base.app.HoneycommbDatabase;
import com.pelbetra.base.client.Config;
import com.pelbetra.base.client.Preferences;
import com.pelbetra.base.network.apis.BillingApi;
import com.pelbetra.base.network.apis.ChatsApi;
import com.pelbetra.base.network.apis.CommunitiesApi;
import com.pelbetra.base.network.apis.DirectMessagesApi;
import com.pelbetra.base.network.apis.FeedBannersApi;
import com.pelbetra.base.network.apis.FlagsApi;
import com.pelbetra.base.network.apis.GroupsApi;
import com.pelbetra.base.network.apis.PaywallsApi;
import com.pelbetra.base.network.apis.PermissionsApi;
import com.pelbetra.base.network.apis.PostsApi;
import com.pelbetra.base.network.apis.PushTokensApi;
import com.pelbetra.base.network.apis.TokensApi;
import com.pelbetra.base.network.apis.UsersApi;
import com.pelbetra.base.services.AccountsService;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.AuthService;
import com.pelbetra.base.services.BillingService;
import com.pelbetra.base.services.ChatService;
import com.pelbetra.base.services.ClientService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.DirectMessagingService;
import com.pelbetra.base.services.FeedBannerRecordHandler;
import com.pelbetra.base.services.FeedBannersService;
import com.pelbetra.base.services.FlagsService;
import com.pelbetra.base.services.FollowsService;
import com.pelbetra.base.services.GroupUsersService;
import com.pelbetra.base.services.GroupsService;
import com.pelbetra.base.services.LikesService;
import com.pelbetra.base.services.PaywallService;
import com.pelbetra.base.services.PermissionSetsService;
import com.pelbetra.base.services.PermissionsService;
import com.pelbetra.base.services.PostsService;
import com.pelbetra.base.services.PushTokensService;
import com.pelbetra.base.services.ShortLivedTokensService;
import com.pelbetra.base.services.TokenService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.DataStore;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The app's services, one instance each.
 */
@Module
public class ServiceModule {

    /**
     * Takes no dependencies.
     */
    @Provides
    @Singleton
    AuthService authService() {
        return new AuthService();
    }

    /**
     * Takes no dependencies either.
     */
    @Provides
    @Singleton
    ClientService clientService() {
        return new ClientService();
    }

    @Provides
    @Singleton
    TokenService tokenService(DataStore dataStore) {
        // Keeps its tokens in the shared DataStore. AblyClient, PushTokensService and
        // AccountsService receive this same instance.
        return new TokenService(dataStore);
    }

    @Provides
    @Singleton
    UsersService usersService(UsersApi usersApi, DataStore dataStore) {
        // Reads users through UsersApi and caches them in the shared DataStore. PresenceClient and
        // FeedBannerRecordHandler use it as well.
        return new UsersService(usersApi, dataStore);
    }

    @Provides
    @Singleton
    CommunitiesService communitiesService(CommunitiesApi communitiesApi, DataStore dataStore, Config config) {
        // Also reads Config, alongside the API and the store.
        return new CommunitiesService(communitiesApi, dataStore, config);
    }

    @Provides
    @Singleton
    PushTokensService pushTokensService(PushTokensApi pushTokensApi, Preferences preferences,
                                        TokenService tokenService, DataStore dataStore) {
        // Combines the API, stored preferences, the session tokens and the DataStore.
        return new PushTokensService(pushTokensApi, preferences, tokenService, dataStore);
    }

    @Provides
    @Singleton
    AccountsService accountsService(TokenService tokenService, PushTokensService pushTokensService,
                                    CommunitiesService communitiesService, UsersService usersService) {
        // Built only after its four service dependencies, which it receives as the shared
        // singletons.
        return new AccountsService(tokenService, pushTokensService, communitiesService, usersService);
    }

    @Provides
    @Singleton
    PermissionSetsService permissionSetsService(PermissionsApi permissionsApi) {
        // Fetches permission sets through PermissionsApi.
        return new PermissionSetsService(permissionsApi);
    }

    @Provides
    @Singleton
    PermissionsService permissionsService(PermissionSetsService permissionSetsService, Preferences preferences) {
        // Layers the stored Preferences over the raw permission-set fetcher above.
        return new PermissionsService(permissionSetsService, preferences);
    }

    @Provides
    @Singleton
    GroupsService groupsService(GroupsApi groupsApi) {
        return new GroupsService(groupsApi);
    }

    @Provides
    @Singleton
    GroupUsersService groupUsersService(GroupsApi groupsApi) {
        return new GroupUsersService(groupsApi);
    }

    @Provides
    @Singleton
    PostsService postsService(PostsApi postsApi) {
        // Shares PostsApi with LikesService.
        return new PostsService(postsApi);
    }

    @Provides
    @Singleton
    LikesService likesService(PostsApi postsApi, AnalyticsService analyticsService) {
        // Also receives AnalyticsService, the singleton from AnalyticsModule.
        return new LikesService(postsApi, analyticsService);
    }

    @Provides
    @Singleton
    FlagsService flagsService(FlagsApi flagsApi) {
        return new FlagsService(flagsApi);
    }

    @Provides
    @Singleton
    FollowsService followsService(UsersApi usersApi) {
        // Follows go through UsersApi, not a separate API.
        return new FollowsService(usersApi);
    }

    @Provides
    @Singleton
    FeedBannerRecordHandler feedBannerRecordHandler(HoneycommbDatabase database, UsersService usersService) {
        // Works on the Room database directly and looks users up through UsersService.
        return new FeedBannerRecordHandler(database, usersService);
    }

    @Provides
    @Singleton
    FeedBannersService feedBannersService(FeedBannersApi feedBannersApi, FeedBannerRecordHandler handler) {
        // Gets its records through the handler above, not through a DAO.
        return new FeedBannersService(feedBannersApi, handler);
    }

    @Provides
    @Singleton
    DirectMessagingService directMessagingService(DirectMessagesApi directMessagesApi) {
        return new DirectMessagingService(directMessagesApi);
    }

    @Provides
    @Singleton
    ChatService chatService(ChatsApi chatsApi) {
        return new ChatService(chatsApi);
    }

    @Provides
    @Singleton
    PaywallService paywallService(PaywallsApi paywallsApi) {
        return new PaywallService(paywallsApi);
    }

    @Provides
    @Singleton
    BillingService billingService(BillingApi billingApi) {
        // Its API updates customers through a Flowable-returning PATCH.
        return new BillingService(billingApi);
    }

    @Provides
    @Singleton
    ShortLivedTokensService shortLivedTokensService(TokensApi tokensApi) {
        // Shares TokensApi with AblyClient.
        return new ShortLivedTokensService(tokensApi);
    }
}
