/*
 * Dagger factory that builds GroupChatPresenter from nine providers. Seven of them feed the
 * constructor. The other two supply the PermissionsService and AnalyticsService set afterwards
 * through BasePresenter_MembersInjector. Each get call draws fresh values from every provider and
 * returns a new presenter. create builds the factory from its providers, and newInstance builds a
 * presenter from plain objects without the member injection step.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.network.UploadManager;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.ChatService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.GroupsService;
import com.pelbetra.base.services.PermissionsService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.realtime.AblyClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupChatPresenter_Factory implements Factory<GroupChatPresenter> {
  private final Provider<CommunitiesService> communitiesServiceProvider;

  private final Provider<UsersService> usersServiceProvider;

  private final Provider<GroupsService> groupsServiceProvider;

  private final Provider<AblyClient> ablyClientProvider;

  private final Provider<ChatService> chatServiceProvider;

  private final Provider<UploadManager> uploadManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * PermissionsService reaches the presenter only through member injection; the constructor takes
   * none.
   */
  private final Provider<PermissionsService> permissionsServiceProvider;

  /**
   * A second AnalyticsService provider, distinct from analyticsServiceProvider; its value is
   * injected after the constructor has run.
   */
  private final Provider<AnalyticsService> memberAnalyticsServiceProvider;

  public GroupChatPresenter_Factory(
      Provider<CommunitiesService> communitiesServiceProvider,
      Provider<UsersService> usersServiceProvider,
      Provider<GroupsService> groupsServiceProvider,
      Provider<AblyClient> ablyClientProvider,
      Provider<ChatService> chatServiceProvider,
      Provider<UploadManager> uploadManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PermissionsService> permissionsServiceProvider,
      Provider<AnalyticsService> memberAnalyticsServiceProvider) {
    this.communitiesServiceProvider = communitiesServiceProvider;
    this.usersServiceProvider = usersServiceProvider;
    this.groupsServiceProvider = groupsServiceProvider;
    this.ablyClientProvider = ablyClientProvider;
    this.chatServiceProvider = chatServiceProvider;
    this.uploadManagerProvider = uploadManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.permissionsServiceProvider = permissionsServiceProvider;
    this.memberAnalyticsServiceProvider = memberAnalyticsServiceProvider;
  }

  @Override
  public GroupChatPresenter get() {
    // The constructor already receives an AnalyticsService; the member injection that follows runs
    // later and sets it again from memberAnalyticsServiceProvider.
    GroupChatPresenter instance = newInstance(communitiesServiceProvider.get(), usersServiceProvider.get(), groupsServiceProvider.get(), ablyClientProvider.get(), chatServiceProvider.get(), uploadManagerProvider.get(), analyticsServiceProvider.get());
    BasePresenter_MembersInjector.injectPermissionsService(instance, permissionsServiceProvider.get());
    BasePresenter_MembersInjector.injectAnalyticsService(instance, memberAnalyticsServiceProvider.get());
    return instance;
  }

  public static GroupChatPresenter_Factory create(
      Provider<CommunitiesService> communitiesServiceProvider,
      Provider<UsersService> usersServiceProvider,
      Provider<GroupsService> groupsServiceProvider,
      Provider<AblyClient> ablyClientProvider,
      Provider<ChatService> chatServiceProvider,
      Provider<UploadManager> uploadManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PermissionsService> permissionsServiceProvider,
      Provider<AnalyticsService> memberAnalyticsServiceProvider) {
    // Providers are passed in constructor order; the two AnalyticsService providers share a type,
    // so swapping them would still compile.
    return new GroupChatPresenter_Factory(communitiesServiceProvider, usersServiceProvider, groupsServiceProvider, ablyClientProvider, chatServiceProvider, uploadManagerProvider, analyticsServiceProvider, permissionsServiceProvider, memberAnalyticsServiceProvider);
  }

  /**
   * No member injection happens on this path, so a presenter built here does not get its
   * PermissionsService set by it.
   */
  public static GroupChatPresenter newInstance(CommunitiesService communitiesService,
      UsersService usersService, GroupsService groupsService, AblyClient ablyClient,
      ChatService chatService, UploadManager uploadManager, AnalyticsService analyticsService) {
    return new GroupChatPresenter(communitiesService, usersService, groupsService, ablyClient, chatService, uploadManager, analyticsService);
  }
}
