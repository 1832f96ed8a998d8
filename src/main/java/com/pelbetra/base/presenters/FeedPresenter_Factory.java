/*
 * Dagger factory that builds FeedPresenter from eleven providers. Nine of them feed the
 * constructor. The other two supply the PermissionsService and AnalyticsService that
 * BasePresenter_MembersInjector sets after construction. Each get call asks every provider again
 * and creates a new presenter, so the factory keeps no presenter state. create is the static way
 * to build the factory, and newInstance builds a presenter from plain objects without member
 * injection.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.network.UploadManager;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.FeedBannersService;
import com.pelbetra.base.services.FlagsService;
import com.pelbetra.base.services.LikesService;
import com.pelbetra.base.services.PermissionsService;
import com.pelbetra.base.services.PostsService;
import com.pelbetra.base.services.UsersService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedPresenter_Factory implements Factory<FeedPresenter> {
  private final Provider<UploadManager> uploadManagerProvider;

  private final Provider<UsersService> usersServiceProvider;

  private final Provider<PostsService> postsServiceProvider;

  private final Provider<FeedBannersService> feedBannersServiceProvider;

  private final Provider<LikesService> likesServiceProvider;

  private final Provider<FlagsService> flagsServiceProvider;

  private final Provider<CommunitiesService> communitiesServiceProvider;

  private final Provider<PermissionsService> permissionsServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Separate from permissionsServiceProvider; its value goes to BasePresenter_MembersInjector
   * after the constructor has run.
   */
  private final Provider<PermissionsService> memberPermissionsServiceProvider;

  /**
   * Separate from analyticsServiceProvider; it supplies the AnalyticsService for member injection,
   * also after construction.
   */
  private final Provider<AnalyticsService> memberAnalyticsServiceProvider;

  public FeedPresenter_Factory(
      Provider<UploadManager> uploadManagerProvider,
      Provider<UsersService> usersServiceProvider,
      Provider<PostsService> postsServiceProvider,
      Provider<FeedBannersService> feedBannersServiceProvider,
      Provider<LikesService> likesServiceProvider,
      Provider<FlagsService> flagsServiceProvider,
      Provider<CommunitiesService> communitiesServiceProvider,
      Provider<PermissionsService> permissionsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PermissionsService> memberPermissionsServiceProvider,
      Provider<AnalyticsService> memberAnalyticsServiceProvider) {
    this.uploadManagerProvider = uploadManagerProvider;
    this.usersServiceProvider = usersServiceProvider;
    this.postsServiceProvider = postsServiceProvider;
    this.feedBannersServiceProvider = feedBannersServiceProvider;
    this.likesServiceProvider = likesServiceProvider;
    this.flagsServiceProvider = flagsServiceProvider;
    this.communitiesServiceProvider = communitiesServiceProvider;
    this.permissionsServiceProvider = permissionsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.memberPermissionsServiceProvider = memberPermissionsServiceProvider;
    this.memberAnalyticsServiceProvider = memberAnalyticsServiceProvider;
  }

  @Override
  public FeedPresenter get() {
    // Constructor arguments follow the order newInstance declares. The two PermissionsService
    // providers and the two AnalyticsService providers share types, so passing one in place of its
    // twin would still compile.
    FeedPresenter instance = newInstance(uploadManagerProvider.get(), usersServiceProvider.get(), postsServiceProvider.get(), feedBannersServiceProvider.get(), likesServiceProvider.get(), flagsServiceProvider.get(), communitiesServiceProvider.get(), permissionsServiceProvider.get(), analyticsServiceProvider.get());
    // Member injection needs the built instance and runs after the constructor's own assignments,
    // so these two values are the ones left in place.
    BasePresenter_MembersInjector.injectPermissionsService(instance, memberPermissionsServiceProvider.get());
    BasePresenter_MembersInjector.injectAnalyticsService(instance, memberAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Arguments keep the constructor's order, with the two member-injection providers last.
   */
  public static FeedPresenter_Factory create(
      Provider<UploadManager> uploadManagerProvider,
      Provider<UsersService> usersServiceProvider,
      Provider<PostsService> postsServiceProvider,
      Provider<FeedBannersService> feedBannersServiceProvider,
      Provider<LikesService> likesServiceProvider,
      Provider<FlagsService> flagsServiceProvider,
      Provider<CommunitiesService> communitiesServiceProvider,
      Provider<PermissionsService> permissionsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PermissionsService> memberPermissionsServiceProvider,
      Provider<AnalyticsService> memberAnalyticsServiceProvider) {
    return new FeedPresenter_Factory(uploadManagerProvider, usersServiceProvider, postsServiceProvider, feedBannersServiceProvider, likesServiceProvider, flagsServiceProvider, communitiesServiceProvider, permissionsServiceProvider, analyticsServiceProvider, memberPermissionsServiceProvider, memberAnalyticsServiceProvider);
  }

  /**
   * Builds a presenter through the constructor alone; callers using it directly get no member
   * injection step.
   */
  public static FeedPresenter newInstance(UploadManager uploadManager, UsersService usersService,
      PostsService postsService, FeedBannersService feedBannersService, LikesService likesService,
      FlagsService flagsService, CommunitiesService communitiesService,
      PermissionsService permissionsService, AnalyticsService analyticsService) {
    return new FeedPresenter(uploadManager, usersService, postsService, feedBannersService, likesService, flagsService, communitiesService, permissionsService, analyticsService);
  }
}
