/*
 * Wraps the posts API: each method maps its arguments onto one API call and returns that call's
 * stream, with no state kept between calls. Only updatePost builds a request body, and
 * changePostSubscription picks between two endpoints.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.models.Post;
import com.pelbetra.base.network.apis.PostsApi;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts: feeds, single posts and their changes.
 */
public class PostsService {
    private final PostsApi postsApi;

    public PostsService(PostsApi postsApi) {
        this.postsApi = postsApi;
    }

    /**
     * A page of root posts after maxId, optionally only a user's or a group's.
     */
    public Observable<List<Post>> posts(String maxId, String userId, String groupId) {
        return postsApi.posts(maxId, userId, groupId);
    }

    public Observable<Post> post(String postId) {
        return postsApi.post(postId);
    }

    public Completable delete(String postId) {
        return postsApi.delete(postId);
    }

    /**
     * Changes only the fields that are given.
     */
    public Observable<Post> updatePost(String postId, String title, String body, Boolean featured) {
        // A null argument means the field is left out. For example, updatePost(id, null, "New",
        // false) sends only body and featured, and all three null gives an empty map.
        Map<String, Object> post = new HashMap<>();
        if (title != null) {
            post.put("title", title);
        }
        if (body != null) {
            post.put("body", body);
        }
        if (featured != null) {
            post.put("featured", featured);
        }
        return postsApi.updatePost(postId, post);
    }

    public Observable<Post> changePostSubscription(String postId, boolean subscribe) {
        // true calls subscribe and false calls unsubscribe; both return the post.
        return subscribe ? postsApi.subscribe(postId) : postsApi.unsubscribe(postId);
    }

    public Observable<List<Post>> listPostsForGroup(String groupId, String maxId) {
        return postsApi.listPostsForGroup(groupId, maxId);
    }
}
