/*
 * Defines a group's feed. The presenter loads, pages and reloads the group's posts and fetches
 * chosen posts by id, and the view shows them and adds or updates single posts.
 */
package com.pelbetra.base.contracts;

import com.pelbetra.base.models.Post;

import java.util.List;

/**
 * Ties a group's feed view to its presenter.
 */
public interface GroupFeedContract {
    interface View extends GroupContract.BaseGroupView {
        void addOrUpdatePost(Post post);

        void onPermissionSetChanged();

        void displayPosts(List<Post> posts);

        void onReloadComplete();
    }

    interface Presenter extends GroupContract.BaseGroupPresenter<View> {
        /**
         * The group id is given here, when the view is attached.
         */
        void onViewAttached(View view, String groupId);

        void listenForChanges();

        void loadMorePosts();

        void reload();

        /**
         * Fetches posts by id, separate from the paged loading.
         */
        void getPosts(List<String> postIds);
    }
}
