/*
 * Lists and searches a group's members page by page, and toggles following for a user. search
 * resets paging unless the call appends, fetches only while canLoadMore holds, stores the last
 * member's id in maxId and passes the page to the view together with the append flag. follow runs
 * the follow or unfollow write, then fetches the user again so the view draws the new state.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.contracts.GroupMemberContract;
import com.pelbetra.base.models.GroupUser;
import com.pelbetra.base.models.User;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.FollowsService;
import com.pelbetra.base.services.GroupUsersService;
import com.pelbetra.base.services.GroupsService;
import com.pelbetra.base.services.UsersService;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * groupId, read in search, is an inherited field; this class only passes its argument on to
 * loadGroup.
 */
public class GroupMemberPresenter extends BaseGroupPresenter<GroupMemberContract.View> implements GroupMemberContract.Presenter {
  private GroupUsersService groupUsersService;
  private FollowsService followsService;
  private boolean canLoadMore;
  private String maxId;

  @Inject
  public GroupMemberPresenter(CommunitiesService communitiesService, UsersService usersService, GroupsService groupsService, GroupUsersService groupUsersService, FollowsService followsService) {
    super(communitiesService, usersService, groupsService);
    this.groupUsersService = groupUsersService;
    this.followsService = followsService;
  }

  @Override
  public void onViewAttached(GroupMemberContract.View view, String groupId) {
    super.onViewAttached(view);
    this.maxId = "";
    this.canLoadMore = true;
    loadGroup(groupId, view);
  }

  @Override
  public void search(String searchQuery, boolean append, boolean reset, String scope) {
    // A new query (append false) always fetches; an appending call after an empty page fetches
    // nothing.
    handlePaging(append);

    if (canLoadMore()) {
      addDisposable(groupUsersService.listMembersForGroup(groupId, searchQuery, reset, scope)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((List<GroupUser> groupUsers) -> {
          setMaxId(groupUsers);
          view.drawSearch(groupUsers, append);
        }, errorConsumer));
    }
  }

  @Override
  public void follow(User user) {
    // Picks unfollow when the user is already followed, so repeated calls alternate between the
    // two writes.
    Completable writeAction = (user.isFollowing()) ? followsService.unfollow(user) : followsService.follow(user);

    // andThen fetches the user only after the write completes, so drawUserChange sees the updated
    // follow state; a failure in either step goes to errorConsumer.
    addDisposable(writeAction.andThen(usersService.user(user.id)).observeOn(AndroidSchedulers.mainThread())
      .subscribe(view::drawUserChange, errorConsumer));
  }

  protected void handlePaging(boolean append) {
    if (!append) {
      this.canLoadMore = true;
      this.maxId = null;
    }
  }

  protected boolean canLoadMore() {
    return canLoadMore;
  }

  /**
   * Example: members m1 and m2 give canLoadMore true and maxId m2; null or empty turns paging off
   * and clears maxId.
   */
  protected void setMaxId(List<GroupUser> groupUsers) {
    canLoadMore = groupUsers != null && !groupUsers.isEmpty();
    if (canLoadMore) {
      maxId = groupUsers.get(groupUsers.size() - 1).id;
    } else {
      maxId = null;
    }
  }
}
