/*
 * Dagger factory for GroupMemberPresenter. get() builds the presenter with newInstance from the
 * five constructor services, then sets permissionsService and analyticsService through
 * BasePresenter_MembersInjector. The constructor takes no AnalyticsService, so the one
 * AnalyticsService provider feeds member injection alone. Each get() call reads each of the seven
 * providers once and returns a new presenter.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.FollowsService;
import com.pelbetra.base.services.GroupUsersService;
import com.pelbetra.base.services.GroupsService;
import com.pelbetra.base.services.PermissionsService;
import com.pelbetra.base.services.UsersService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupMemberPresenter_Factory implements Factory<GroupMemberPresenter> {
  private final Provider<CommunitiesService> communitiesServiceProvider;

  private final Provider<UsersService> usersServiceProvider;

  private final Provider<GroupsService> groupsServiceProvider;

  private final Provider<GroupUsersService> groupUsersServiceProvider;

  private final Provider<FollowsService> followsServiceProvider;

  /**
   * Read only for member injection; the presenter's constructor has no PermissionsService
   * parameter.
   */
  private final Provider<PermissionsService> permissionsServiceProvider;

  /**
   * The only AnalyticsService source for this presenter, applied after construction.
   */
  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Stores the providers without resolving any of them; resolution waits for get().
   */
  public GroupMemberPresenter_Factory(
      Provider<CommunitiesService> communitiesServiceProvider,
      Provider<UsersService> usersServiceProvider,
      Provider<GroupsService> groupsServiceProvider,
      Provider<GroupUsersService> groupUsersServiceProvider,
      Provider<FollowsService> followsServiceProvider,
      Provider<PermissionsService> permissionsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.communitiesServiceProvider = communitiesServiceProvider;
    this.usersServiceProvider = usersServiceProvider;
    this.groupsServiceProvider = groupsServiceProvider;
    this.groupUsersServiceProvider = groupUsersServiceProvider;
    this.followsServiceProvider = followsServiceProvider;
    this.permissionsServiceProvider = permissionsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Construction comes first and injection second, so both injected fields are set on the instance
   * before it is returned.
   */
  @Override
  public GroupMemberPresenter get() {
    GroupMemberPresenter instance =
        newInstance(
            communitiesServiceProvider.get(),
            usersServiceProvider.get(),
            groupsServiceProvider.get(),
            groupUsersServiceProvider.get(),
            followsServiceProvider.get());

    BasePresenter_MembersInjector.injectPermissionsService(
        instance, permissionsServiceProvider.get());

    BasePresenter_MembersInjector.injectAnalyticsService(
        instance, analyticsServiceProvider.get());
    return instance;
  }

  /**
   * Static entry point that does the same as the constructor; it keeps the seven providers in the
   * same order.
   */
  public static GroupMemberPresenter_Factory create(
      Provider<CommunitiesService> communitiesServiceProvider,
      Provider<UsersService> usersServiceProvider,
      Provider<GroupsService> groupsServiceProvider,
      Provider<GroupUsersService> groupUsersServiceProvider,
      Provider<FollowsService> followsServiceProvider,
      Provider<PermissionsService> permissionsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new GroupMemberPresenter_Factory(
        communitiesServiceProvider,
        usersServiceProvider,
        groupsServiceProvider,
        groupUsersServiceProvider,
        followsServiceProvider,
        permissionsServiceProvider,
        analyticsServiceProvider);
  }

  /**
   * Builds from ready services and runs no member injection; only get() adds permissionsService
   * and analyticsService.
   */
  public static GroupMemberPresenter newInstance(
      CommunitiesService communitiesService,
      UsersService usersService,
      GroupsService groupsService,
      GroupUsersService groupUsersService,
      FollowsService followsService) {
    return new GroupMemberPresenter(
        communitiesService, usersService, groupsService, groupUsersService, followsService);
  }
}
