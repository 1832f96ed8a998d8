/*
 * Dagger factory that builds ApplicationPresenter instances from providers. It holds one provider
 * per constructor parameter plus two more for the base class's member injection. On every call,
 * get resolves all of them, constructs the presenter through newInstance and then applies the
 * member injections. create only stores providers, so nothing is resolved until get is called.
 */
package com.pelbetra.base.presenters;

import com.google.gson.Gson;
import com.pelbetra.base.client.Config;
import com.pelbetra.base.client.Preferences;
import com.pelbetra.base.network.UploadManager;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.PermissionsService;
import com.pelbetra.base.services.PushTokensService;
import com.pelbetra.base.services.TokenService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.Ability;
import com.pelbetra.base.utils.realtime.AblyClient;
import com.pelbetra.base.utils.realtime.PresenceClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationPresenter_Factory implements Factory<ApplicationPresenter> {
  /**
   * Provider fields follow constructor parameter order; the first thirteen match
   * ApplicationPresenter's constructor one to one.
   */
  private final Provider<CommunitiesService> communitiesServiceProvider;

  private final Provider<UsersService> usersServiceProvider;

  private final Provider<PushTokensService> pushTokensServiceProvider;

  private final Provider<TokenService> tokenServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<UploadManager> uploadManagerProvider;

  private final Provider<PresenceClient> presenceClientProvider;

  private final Provider<PermissionsService> permissionsServiceProvider;

  private final Provider<AblyClient> ablyClientProvider;

  private final Provider<Ability> abilityProvider;

  private final Provider<Config> configProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * This and the next field serve member injection and are separate from
   * permissionsServiceProvider and analyticsServiceProvider, so one get() asks for each of those
   * two types twice, once from each provider.
   */
  private final Provider<PermissionsService> memberPermissionsServiceProvider;

  private final Provider<AnalyticsService> memberAnalyticsServiceProvider;

  public ApplicationPresenter_Factory(
      Provider<CommunitiesService> communitiesServiceProvider,
      Provider<UsersService> usersServiceProvider,
      Provider<PushTokensService> pushTokensServiceProvider,
      Provider<TokenService> tokenServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<Preferences> preferencesProvider,
      Provider<UploadManager> uploadManagerProvider,
      Provider<PresenceClient> presenceClientProvider,
      Provider<PermissionsService> permissionsServiceProvider,
      Provider<AblyClient> ablyClientProvider,
      Provider<Ability> abilityProvider,
      Provider<Config> configProvider,
      Provider<Gson> gsonProvider,
      Provider<PermissionsService> memberPermissionsServiceProvider,
      Provider<AnalyticsService> memberAnalyticsServiceProvider) {
    this.communitiesServiceProvider = communitiesServiceProvider;
    this.usersServiceProvider = usersServiceProvider;
    this.pushTokensServiceProvider = pushTokensServiceProvider;
    this.tokenServiceProvider = tokenServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.preferencesProvider = preferencesProvider;
    this.uploadManagerProvider = uploadManagerProvider;
    this.presenceClientProvider = presenceClientProvider;
    this.permissionsServiceProvider = permissionsServiceProvider;
    this.ablyClientProvider = ablyClientProvider;
    this.abilityProvider = abilityProvider;
    this.configProvider = configProvider;
    this.gsonProvider = gsonProvider;
    this.memberPermissionsServiceProvider = memberPermissionsServiceProvider;
    this.memberAnalyticsServiceProvider = memberAnalyticsServiceProvider;
  }

  @Override
  public ApplicationPresenter get() {
    // A fresh presenter per call, not cached here; providers are read left to right in constructor
    // order, and any scoping lies with the providers themselves.
    ApplicationPresenter instance = newInstance(communitiesServiceProvider.get(), usersServiceProvider.get(), pushTokensServiceProvider.get(), tokenServiceProvider.get(), analyticsServiceProvider.get(), preferencesProvider.get(), uploadManagerProvider.get(), presenceClientProvider.get(), permissionsServiceProvider.get(), ablyClientProvider.get(), abilityProvider.get(), configProvider.get(), gsonProvider.get());
    // Member injection follows construction, so these values are not available inside
    // ApplicationPresenter's constructor, and whatever they set is applied after anything the
    // constructor wrote.
    BasePresenter_MembersInjector.injectPermissionsService(instance, memberPermissionsServiceProvider.get());
    BasePresenter_MembersInjector.injectAnalyticsService(instance, memberAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Static entry point that wraps the providers without calling any of them.
   */
  public static ApplicationPresenter_Factory create(
      Provider<CommunitiesService> communitiesServiceProvider,
      Provider<UsersService> usersServiceProvider,
      Provider<PushTokensService> pushTokensServiceProvider,
      Provider<TokenService> tokenServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<Preferences> preferencesProvider,
      Provider<UploadManager> uploadManagerProvider,
      Provider<PresenceClient> presenceClientProvider,
      Provider<PermissionsService> permissionsServiceProvider,
      Provider<AblyClient> ablyClientProvider,
      Provider<Ability> abilityProvider,
      Provider<Config> configProvider,
      Provider<Gson> gsonProvider,
      Provider<PermissionsService> memberPermissionsServiceProvider,
      Provider<AnalyticsService> memberAnalyticsServiceProvider) {
    return new ApplicationPresenter_Factory(communitiesServiceProvider, usersServiceProvider, pushTokensServiceProvider, tokenServiceProvider, analyticsServiceProvider, preferencesProvider, uploadManagerProvider, presenceClientProvider, permissionsServiceProvider, ablyClientProvider, abilityProvider, configProvider, gsonProvider, memberPermissionsServiceProvider, memberAnalyticsServiceProvider);
  }

  /**
   * Calls only the constructor, so a caller using it directly gets no member injection and must
   * apply BasePresenter_MembersInjector itself if those members are needed.
   */
  public static ApplicationPresenter newInstance(CommunitiesService communitiesService,
      UsersService usersService, PushTokensService pushTokensService, TokenService tokenService,
      AnalyticsService analyticsService, Preferences preferences, UploadManager uploadManager,
      PresenceClient presenceClient, PermissionsService permissionsService, AblyClient ablyClient,
      Ability ability, Config config, Gson gson) {
    return new ApplicationPresenter(communitiesService, usersService, pushTokensService, tokenService, analyticsService, preferences, uploadManager, presenceClient, permissionsService, ablyClient, ability, config, gson);
  }
}
