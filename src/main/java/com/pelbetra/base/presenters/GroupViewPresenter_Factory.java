/*
 * Dagger factory for GroupViewPresenter. get() builds the presenter through newInstance with the
 * five constructor services, then sets permissionsService and analyticsService through
 * BasePresenter_MembersInjector. Each get() call reads each of the seven providers once and
 * returns a new presenter. Two AnalyticsService providers exist because the constructor and member
 * injection each take one, and the member injection runs last.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.network.UploadManager;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.GroupsService;
import com.pelbetra.base.services.PermissionsService;
import com.pelbetra.base.services.UsersService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupViewPresenter_Factory implements Factory<GroupViewPresenter> {
  private final Provider<UsersService> usersServiceProvider;

  private final Provider<CommunitiesService> communitiesServiceProvider;

  private final Provider<GroupsService> groupsServiceProvider;

  private final Provider<UploadManager> uploadManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Used only for member injection, because the presenter's constructor takes no
   * PermissionsService.
   */
  private final Provider<PermissionsService> permissionsServiceProvider;

  /**
   * Its value is injected after construction and replaces the analyticsService that the
   * constructor set from analyticsServiceProvider.
   */
  private final Provider<AnalyticsService> memberAnalyticsServiceProvider;

  /**
   * Stores the providers without resolving any of them; resolution waits for get().
   */
  public GroupViewPresenter_Factory(
      Provider<UsersService> usersServiceProvider,
      Provider<CommunitiesService> communitiesServiceProvider,
      Provider<GroupsService> groupsServiceProvider,
      Provider<UploadManager> uploadManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PermissionsService> permissionsServiceProvider,
      Provider<AnalyticsService> memberAnalyticsServiceProvider) {
    this.usersServiceProvider = usersServiceProvider;
    this.communitiesServiceProvider = communitiesServiceProvider;
    this.groupsServiceProvider = groupsServiceProvider;
    this.uploadManagerProvider = uploadManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.permissionsServiceProvider = permissionsServiceProvider;
    this.memberAnalyticsServiceProvider = memberAnalyticsServiceProvider;
  }

  @Override
  public GroupViewPresenter get() {
    // The argument order matches the presenter constructor: users, communities, groups, upload
    // manager, analytics.
    GroupViewPresenter instance =
        newInstance(
            usersServiceProvider.get(),
            communitiesServiceProvider.get(),
            groupsServiceProvider.get(),
            uploadManagerProvider.get(),
            analyticsServiceProvider.get());

    // Runs on the already built instance, so permissionsService is set before get() returns.
    BasePresenter_MembersInjector.injectPermissionsService(
        instance, permissionsServiceProvider.get());
    // Runs after construction, so this provider's AnalyticsService is the one the presenter keeps.
    BasePresenter_MembersInjector.injectAnalyticsService(
        instance, memberAnalyticsServiceProvider.get());
    return instance;
  }

  /**
   * Static entry point that does the same as the constructor; it keeps the seven providers in the
   * same order.
   */
  public static GroupViewPresenter_Factory create(
      Provider<UsersService> usersServiceProvider,
      Provider<CommunitiesService> communitiesServiceProvider,
      Provider<GroupsService> groupsServiceProvider,
      Provider<UploadManager> uploadManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PermissionsService> permissionsServiceProvider,
      Provider<AnalyticsService> memberAnalyticsServiceProvider) {
    return new GroupViewPresenter_Factory(
        usersServiceProvider,
        communitiesServiceProvider,
        groupsServiceProvider,
        uploadManagerProvider,
        analyticsServiceProvider,
        permissionsServiceProvider,
        memberAnalyticsServiceProvider);
  }

  /**
   * Builds from ready services and runs no member injection, so only the constructor's fields are
   * set.
   */
  public static GroupViewPresenter newInstance(
      UsersService usersService,
      CommunitiesService communitiesService,
      GroupsService groupsService,
      UploadManager uploadManager,
      AnalyticsService analyticsService) {
    return new GroupViewPresenter(
        usersService, communitiesService, groupsService, uploadManager, analyticsService);
  }
}
