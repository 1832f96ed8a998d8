/*
 * Presenter for the main post feed. It pages posts from PostsService with a maxId cursor, shows
 * the first feed banner, and sends like, delete, flag, feature and subscription requests for
 * single posts. listenForChanges subscribes the view to four shared streams (posts, community,
 * notification counts and application events). It runs on attach and again after every reload,
 * because reload clears all disposables first. toggleFeature, changePostSubscription and getPosts
 * do not update the view directly: they publish UPDATE actions on Post.stream, and the post
 * listener forwards them from there. Results and errors are delivered on the Android main thread.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.contracts.FeedContract;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.FeedBanner;
import com.pelbetra.base.models.NotificationCounts;
import com.pelbetra.base.models.Post;
import com.pelbetra.base.models.User;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.network.UploadManager;
import com.pelbetra.base.rx.Action;
import com.pelbetra.base.rx.Transformers;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.FeedBannersService;
import com.pelbetra.base.services.FlagsService;
import com.pelbetra.base.services.LikesService;
import com.pelbetra.base.services.PermissionsService;
import com.pelbetra.base.services.PostsService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FeedPresenter extends BasePresenter<FeedContract.View> implements FeedContract.Presenter {
    /**
     * False until onViewAttached sets it true; an empty page turns it false again.
     */
    private boolean canLoadMore;
    /**
     * Id of the last post of the most recent page, used as the cursor for the next one; null
     * requests the first page.
     */
    private String maxId;
    private UploadManager uploadManager;
    private UsersService usersService;
    private PostsService postsService;
    private FeedBannersService feedBannersService;
    private LikesService likesService;
    private FlagsService flagsService;
    private CommunitiesService communitiesService;

    @Inject
    public FeedPresenter(UploadManager uploadManager, UsersService usersService, PostsService postsService,
                         FeedBannersService feedBannersService, LikesService likesService, FlagsService flagsService,
                         CommunitiesService communitiesService, PermissionsService permissionsService,
                         AnalyticsService analyticsService) {
        this.uploadManager = uploadManager;
        this.usersService = usersService;
        this.postsService = postsService;
        this.feedBannersService = feedBannersService;
        this.likesService = likesService;
        this.flagsService = flagsService;
        this.communitiesService = communitiesService;
        this.permissionsService = permissionsService;
        this.analyticsService = analyticsService;
    }

    @Override
    public void onViewAttached(FeedContract.View view) {
        super.onViewAttached(view);
        // Attaching resets paging, so a re-attached view starts again from the first page.
        canLoadMore = true;
        maxId = null;
        listenForChanges();
    }

    @Override
    public void listenForChanges() {
        addDisposable(Post.stream
                .filter(action -> {
                    // Only created or updated root posts pass; other action keys, and posts whose
                    // isRoot is false, never reach addOrUpdatePost.
                    switch (action.getKey()) {
                        case CREATE:
                        case UPDATE: {
                            Post post = action.getVal();
                            return post.isRoot();
                        }
                        default: {
                            return false;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action -> view.addOrUpdatePost(action.getVal()), view::onError));

        addDisposable(Community.stream
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onCommunityLoaded, view::onError));

        // Only UPDATE actions count, and each is reduced to its chats value before the chat
        // indicator is updated.
        addDisposable(NotificationCounts.stream
                .observeOn(AndroidSchedulers.mainThread())
                .filter(Action::isUpdate)
                .map(Action::getVal)
                .map(NotificationCounts::getChats)
                .subscribe(view::onChatIndicatorUpdated, view::onError));

        // Of all application events only CHANGED_PERMISSION_SET reaches the view, which gets
        // onPermissionSetChanged with no payload.
        addDisposable(PotatoApplication.stream
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> event.getKey().equals(ApplicationEvent.Key.CHANGED_PERMISSION_SET))
                .subscribe(event -> view.onPermissionSetChanged()));
    }

    @Override
    public void loadMorePosts() {
        // Requests the page after the current cursor; a null cursor requests the first page. Once
        // a page comes back empty, further calls do nothing until reload.
        if (!canLoadMore) {
            return;
        }
        // setMaxId runs before displayPosts, so the cursor already points past this page when the
        // view handles it.
        addDisposable(postsService.posts(maxId, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(posts -> {
                    setMaxId(posts);
                    view.displayPosts(posts);
                }, view::displayError));
    }

    @Override
    public void loadFeedBanner() {
        // Only the service's first emission is used; it passes through Transformers.nonEmptyFirst
        // before displayBanner.
        addDisposable(feedBannersService.getFeedBanners()
                .take(1)
                .compose(Transformers.nonEmptyFirst())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::displayBanner, view::onError));
    }

    @Override
    public void dismissBanner(FeedBanner banner) {
        addDisposable(feedBannersService.dismissBanner(banner)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onBannerDismissed, view::onError));
    }

    @Override
    public void reload() {
        canLoadMore = true;
        maxId = null;
        // Drops the disposables added so far, including the stream listeners. That is why both
        // outcomes of the request below call listenForChanges again.
        clearDisposables();

        loadFeedBanner();
        // maxId was just set to null, so this always fetches the first page.
        addDisposable(postsService.posts(maxId, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(posts -> {
                    setMaxId(posts);
                    // The live listeners are re-subscribed once the first page arrives, or before
                    // the error is shown if the request fails.
                    listenForChanges();
                    view.onReloadComplete();
                    view.displayPosts(posts);
                }, error -> {
                    listenForChanges();
                    view.displayError(error);
                }));
    }

    @Override
    public void likePost(Post post) {
        // A post the user already likes is unliked, any other is liked; the view gets whatever the
        // chosen call emits.
        addDisposable((post.hasUserLike() ? likesService.unlike(post) : likesService.like(post))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onPostLiked, view::onError));
    }

    @Override
    public void deletePost(Post post) {
        addDisposable(postsService.delete(post.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onPostDeleted, view::onError));
    }

    @Override
    public void flagPost(Post post) {
        addDisposable(flagsService.flag(post)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onPostFlagged, view::onError));
    }

    @Override
    public void toggleFeature(Post post) {
        // Sends the negated featured flag. The returned post is published as an UPDATE on
        // Post.stream rather than handed to the view, so the post listener applies it only when it
        // is a root post.
        addDisposable(postsService.updatePost(post.id, null, null, !post.featured)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(update -> Post.stream.accept(new Action<>(Action.Key.UPDATE, update)),
                        view::onError));
    }

    @Override
    public void changePostSubscription(Post post, boolean subscribe) {
        // Takes the same route as toggleFeature: the updated post reaches the view only through
        // Post.stream.
        addDisposable(postsService.changePostSubscription(post.id, subscribe)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(update -> Post.stream.accept(new Action<>(Action.Key.UPDATE, update)),
                        view::onError));
    }

    @Override
    public void getPosts(List<String> postIds) {
        // One request per id; zip emits a single combined list only after every request has
        // emitted, and a failure in any of them goes to onError with none of the posts published.
        List<Observable<Post>> requests = new ArrayList<>();
        for (String postId : postIds) {
            requests.add(postsService.post(postId));
        }
        // An empty id list gives zip no sources, so it completes without publishing anything.
        addDisposable(Observable.zip(requests, RxUtils::zipApply)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(posts -> {
                    for (Post post : posts) {
                        Post.stream.accept(new Action<>(Action.Key.UPDATE, post));
                    }
                }, view::onError));
    }

    @Override
    public Community getCachedCommunity() {
        // Both cached getters block the calling thread until the service returns.
        return communitiesService.getCurrentCommunityBlocking();
    }

    @Override
    public User getCachedUser() {
        return usersService.getCurrentUserBlocking();
    }

    private void setMaxId(List<Post> posts) {
        // Example: a page of 20 posts sets maxId to the id of the 20th and keeps paging on; a null
        // or empty page stops paging and clears maxId.
        canLoadMore = (posts != null && !posts.isEmpty());
        if (canLoadMore) {
            maxId = posts.get(posts.size() - 1).id;
        } else {
            maxId = null;
        }
    }
}
