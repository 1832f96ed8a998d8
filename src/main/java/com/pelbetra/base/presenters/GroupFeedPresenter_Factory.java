/*
 * Dagger factory for GroupFeedPresenter. get() builds the presenter through newInstance with the
 * five constructor services, then sets permissionsService and analyticsService through
 * BasePresenter_MembersInjector. Each get() call reads each of the seven providers once and
 * returns a presenter made with new, so callers get a fresh instance each time. create and the
 * constructor only store providers; no provider is read until get() runs.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.GroupsService;
import com.pelbetra.base.services.PermissionsService;
import com.pelbetra.base.services.PostsService;
import com.pelbetra.base.services.UsersService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupFeedPresenter_Factory implements Factory<GroupFeedPresenter> {
  private final Provider<CommunitiesService> communitiesServiceProvider;

  private final Provider<UsersService> usersServiceProvider;

  private final Provider<GroupsService> groupsServiceProvider;

  private final Provider<PostsService> postsServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Used only for member injection, because the presenter's constructor takes no
   * PermissionsService.
   */
  private final Provider<PermissionsService> permissionsServiceProvider;

  /**
   * A second AnalyticsService provider, read only by member injection; the first one goes to the
   * constructor.
   */
  private final Provider<AnalyticsService> memberAnalyticsServiceProvider;

  /**
   * Stores the providers in the order the parameters are given; nothing is resolved here.
   */
  public GroupFeedPresenter_Factory(
      Provider<CommunitiesService> communitiesServiceProvider,
      Provider<UsersService> usersServiceProvider,
      Provider<GroupsService> groupsServiceProvider,
      Provider<PostsService> postsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PermissionsService> permissionsServiceProvider,
      Provider<AnalyticsService> memberAnalyticsServiceProvider) {
    this.communitiesServiceProvider = communitiesServiceProvider;
    this.usersServiceProvider = usersServiceProvider;
    this.groupsServiceProvider = groupsServiceProvider;
    this.postsServiceProvider = postsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.permissionsServiceProvider = permissionsServiceProvider;
    this.memberAnalyticsServiceProvider = memberAnalyticsServiceProvider;
  }

  @Override
  public GroupFeedPresenter get() {
    // Only the five constructor services are passed here; permissionsServiceProvider and
    // memberAnalyticsServiceProvider are not constructor arguments.
    GroupFeedPresenter instance =
        newInstance(
            communitiesServiceProvider.get(),
            usersServiceProvider.get(),
            groupsServiceProvider.get(),
            postsServiceProvider.get(),
            analyticsServiceProvider.get());

    // Member injection runs on the already built instance, so both fields are set before get()
    // returns the presenter to its caller.
    BasePresenter_MembersInjector.injectPermissionsService(
        instance, permissionsServiceProvider.get());
    // This replaces the analyticsService the constructor set with the one from
    // memberAnalyticsServiceProvider.
    BasePresenter_MembersInjector.injectAnalyticsService(
        instance, memberAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Static entry point that does the same as the constructor; it keeps the seven providers in the
   * same order.
   */
  public static GroupFeedPresenter_Factory create(
      Provider<CommunitiesService> communitiesServiceProvider,
      Provider<UsersService> usersServiceProvider,
      Provider<GroupsService> groupsServiceProvider,
      Provider<PostsService> postsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PermissionsService> permissionsServiceProvider,
      Provider<AnalyticsService> memberAnalyticsServiceProvider) {
    return new GroupFeedPresenter_Factory(
        communitiesServiceProvider,
        usersServiceProvider,
        groupsServiceProvider,
        postsServiceProvider,
        analyticsServiceProvider,
        permissionsServiceProvider,
        memberAnalyticsServiceProvider);
  }

  /**
   * Takes ready services instead of providers and runs no member injection, so a presenter made
   * here has only what its constructor sets.
   */
  public static GroupFeedPresenter newInstance(
      CommunitiesService communitiesService,
      UsersService usersService,
      GroupsService groupsService,
      PostsService postsService,
      AnalyticsService analyticsService) {
    return new GroupFeedPresenter(
        communitiesService, usersService, groupsService, postsService, analyticsService);
  }
}
