/*
 * Presents one group's post feed, with every view callback run on the Android main thread.
 * Attaching a view stores the group id, turns paging on, subscribes to the shared Post stream and
 * the application event stream, then loads the group. Pages are fetched with maxId as the cursor:
 * the id of the last post of the previous page, or null for the first page. reload resets the
 * cursor, calls clearDisposables and subscribes again before fetching the first page. Posts that
 * getPosts fetches are pushed back into Post.stream, so they reach the view through the filter set
 * up in listenForChanges.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.contracts.GroupFeedContract;
import com.pelbetra.base.models.Post;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.rx.Action;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.GroupsService;
import com.pelbetra.base.services.PostsService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GroupFeedPresenter extends BaseGroupPresenter<GroupFeedContract.View> implements GroupFeedContract.Presenter {
  private String groupId;
  private final PostsService postsService;
  /**
   * False once a page comes back null or empty; loadMorePosts then does nothing until reload or a
   * new attach sets it back to true.
   */
  private boolean canLoadMore;
  /**
   * Paging cursor; for example, after a page with posts a, b, c it holds c's id.
   */
  private String maxId;

  @Inject
  public GroupFeedPresenter(CommunitiesService communitiesService, UsersService usersService, GroupsService groupsService, PostsService postsService, AnalyticsService analyticsService) {

    super(communitiesService, usersService, groupsService);
    this.postsService = postsService;
    // analyticsService is not declared in this class; it is an inherited field, and the generated
    // factory sets it again after construction.
    this.analyticsService = analyticsService;
  }

  @Override
  public void onViewAttached(GroupFeedContract.View view, String groupId) {
    super.onViewAttached(view);
    this.groupId = groupId;
    this.canLoadMore = true;
    // groupId is assigned first because the filter in listenForChanges reads the field each time
    // an event arrives; subscribing before loadGroup lets post changes made during the load reach
    // the view.
    listenForChanges();
    loadGroup(groupId, view);
  }

  @Override
  public void listenForChanges() {
    // Only root posts of this group that were created or updated
    Predicate<Action<Post>> isGroupRootPost = (Action<Post> postAction) -> {
      // Only CREATE and UPDATE reach the group and root check; any other key falls out of the
      // switch and the action is dropped.
      switch (postAction.getKey()) {
        case CREATE:
        case UPDATE:
          Post post = postAction.getVal();
          return post.belongsToGroup(groupId) && post.isRoot();
      }
      return false;
    };

    Consumer<Action<Post>> showPost = (Action<Post> postAction) -> {
      Post post = postAction.getVal();
      view.addOrUpdatePost(post);
    };

    addDisposable(Post.stream.filter(isGroupRootPost)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(showPost, errorConsumer));

    // Group Permission Set changed
    addDisposable(PotatoApplication.stream.observeOn(AndroidSchedulers.mainThread())
      .filter((ApplicationEvent event) -> event.getKey().equals(ApplicationEvent.Key.CHANGED_PERMISSION_SET))
      .subscribe((ApplicationEvent event) -> view.onPermissionSetChanged()));
  }

  @Override
  public void loadMorePosts() {
    if (canLoadMore) {
      // On the first call after attach maxId is still null, so the service is asked for the start
      // of the feed.
      addDisposable(postsService.listPostsForGroup(groupId, maxId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((List<Post> posts) -> {
          view.displayPosts(posts);
          // The cursor moves only after the page is shown; an empty page sets canLoadMore to
          // false, which ends paging.
          setMaxId(posts);
        }, errorConsumer));
    }
  }

  @Override
  public void reload() {
    maxId = null;
    canLoadMore = true;
    // The change listeners go through clearDisposables along with any pending request, so
    // listenForChanges has to run again to keep live updates.
    clearDisposables();
    listenForChanges();
    addDisposable(postsService.listPostsForGroup(groupId, maxId)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe((List<Post> posts) -> {
        // The cursor is set before the view is told, so a loadMorePosts triggered by displayPosts
        // already sees the new maxId.
        setMaxId(posts);
        view.onReloadComplete();
        view.displayPosts(posts);
      }, errorConsumer));
  }

  @Override
  public void getPosts(List<String> postIds) {
    // One request per id; zip emits a single combined result, built by RxUtils.zipApply, after
    // every request has emitted.
    List<Observable<Post>> calls = new ArrayList<>();
    for (String postId: postIds) {
      calls.add(postsService.post(postId));
    }

    addDisposable(Observable.zip(calls, RxUtils::zipApply)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(posts -> {
        for (Post post: posts) {
          // Each post is republished as UPDATE, so only root posts of this group get through the
          // listener to the view.
          Post.stream.accept(new Action<>(Action.Key.UPDATE, post));
        }
      }));

  }

  /**
   * Example: three posts ending in id p3 give canLoadMore true and maxId p3; null or empty gives
   * false and null.
   */
  private void setMaxId(List<Post> posts) {
    canLoadMore = posts != null && !posts.isEmpty();
    if (canLoadMore) {
      maxId = posts.get(posts.size() - 1).id;
     } else {
      maxId = null;
    }
  }

}
