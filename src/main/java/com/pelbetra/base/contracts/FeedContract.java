/*
 * Defines the two sides of the home feed. The presenter loads, pages and reloads posts, manages
 * the feed banner and acts on single posts. The view receives the results, and each post action
 * has a matching view callback.
 */
package com.pelbetra.base.contracts;

import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.FeedBanner;
import com.pelbetra.base.models.Post;
import com.pelbetra.base.models.User;
import com.pelbetra.base.presenters.HoneycommbPresenter;
import com.pelbetra.base.views.BaseView;

import java.util.List;

/**
 * Ties the home feed view to its presenter.
 */
public interface FeedContract {
    interface View extends BaseView {
        void addOrUpdatePost(Post post);

        void onCommunityLoaded(Community community);

        /**
         * Receives a plain count of chats, not a list.
         */
        void onChatIndicatorUpdated(int chats);

        void onPermissionSetChanged();

        void displayPosts(List<Post> posts);

        void displayError(Throwable e);

        void displayBanner(FeedBanner banner);

        /**
         * Counterpart of dismissBanner on the presenter.
         */
        void onBannerDismissed();

        /**
         * Called in response to the presenter's reload.
         */
        void onReloadComplete();

        /**
         * Counterparts of likePost, deletePost and flagPost on the presenter; only the like
         * callback gets the post back.
         */
        void onPostLiked(Post post);

        void onPostDeleted();

        void onPostFlagged();
    }

    interface Presenter extends HoneycommbPresenter<View> {
        void listenForChanges();

        void loadMorePosts();

        void loadFeedBanner();

        void dismissBanner(FeedBanner banner);

        void reload();

        void likePost(Post post);

        void deletePost(Post post);

        void flagPost(Post post);

        void toggleFeature(Post post);

        void changePostSubscription(Post post, boolean subscribe);

        /**
         * Fetches specific posts by id, as opposed to the paged loadMorePosts.
         */
        void getPosts(List<String> postIds);

        /**
         * Returns the presenter's cached values without loading anything.
         */
        Community getCachedCommunity();

        User getCachedUser();
    }
}
