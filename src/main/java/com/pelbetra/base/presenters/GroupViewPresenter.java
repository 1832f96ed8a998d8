/*
 * Loads one group for its view and hands out cached state. onViewAttached only stores the id.
 * loadGroup clears disposables and, for a non-empty id, fetches the group, caches it and its id,
 * and listens for permission-set changes. loadGroupJoinRequest also clears disposables, then
 * fetches the same group for the join request callback without caching it. getCachedGroup returns
 * null until a loadGroup fetch succeeds; the community and user getters call blocking service
 * methods on the calling thread.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.contracts.GroupViewContract;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.Group;
import com.pelbetra.base.models.User;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.network.UploadManager;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.GroupsService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

/**
 * Loads data for the group view
 */
public class GroupViewPresenter extends BasePresenter<GroupViewContract.View> implements GroupViewContract.Presenter {
  private String groupId;
  /**
   * Set only by a successful loadGroup; loadGroupJoinRequest does not update it.
   */
  private Group group;
  private UsersService usersService;
  private CommunitiesService communitiesService;
  private GroupsService groupsService;
  private UploadManager uploadManager;

  /**
   * Constructor
   * @param newUsersService Users Service
   * @param newCommunitiesService Community Service
   * @param newGroupsService Group Service
   * @param newUploadManager UploadManager
   * @param newAnalyticsService AnalyticsService
   */
  @Inject
  public GroupViewPresenter(UsersService newUsersService, CommunitiesService newCommunitiesService, GroupsService newGroupsService, UploadManager newUploadManager, AnalyticsService newAnalyticsService) {
    this.usersService = newUsersService;
    this.communitiesService = newCommunitiesService;
    this.groupsService = newGroupsService;
    this.uploadManager = newUploadManager;
    // analyticsService is an inherited field; the generated factory sets it again after
    // construction.
    this.analyticsService = newAnalyticsService;
  }

  @Override
  public void onViewAttached(GroupViewContract.View view, String groupId) {
    super.onViewAttached(view);
    this.groupId = groupId;
  }

  @Override
  public void loadGroup() {
    // Clearing first means calling loadGroup again does not stack a second permission listener or
    // a second pending fetch.
    clearDisposables();

    // With an empty id nothing is fetched and no listener is added, so the view gets no callback
    // at all.
    if (!TextUtils.isEmpty(groupId)) {
      addDisposable(
        groupsService.getGroup(groupId)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe((Group loadedGroup) -> {
              group = loadedGroup;
              // groupId is replaced with the id the loaded group reports, which is what getGroupId
              // returns from then on.
              groupId = loadedGroup.getId();
              view.onGroupLoaded(loadedGroup);
            },
            view::onError));

      // Group Permission Set changed
      addDisposable(PotatoApplication.stream.observeOn(AndroidSchedulers.mainThread())
        .filter(event -> event.getKey().equals(ApplicationEvent.Key.CHANGED_PERMISSION_SET))
        .subscribe((ApplicationEvent event) -> view.onPermissionSetChanged()));

    }
  }

  @Override
  public void loadGroupJoinRequest() {
    // This also drops the permission listener added by loadGroup, and it is not added back here.
    clearDisposables();
    addDisposable(
      groupsService.getGroup(groupId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(view::onGroupJoinRequestLoaded,
          view::onError));

  }

  @Override
  public String getGroupId() {
    return groupId;
  }

  @Override
  public Group getCachedGroup() {
    return group;
  }

  @Override
  public UploadManager getUploadManager() {
    return uploadManager;
  }

  @Override
  public Community getCachedCommunity() {
    // Blocks the calling thread until CommunitiesService returns the current community.
    return communitiesService.getCurrentCommunityBlocking();
  }

  @Override
  public User getCachedUser() {
    // Blocks the calling thread until UsersService returns the current user.
    return usersService.getCurrentUserBlocking();
  }
}
