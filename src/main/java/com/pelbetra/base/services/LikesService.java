/*
 * Fetches a post's likes and likes or unlikes posts through PostsApi. After a like or unlike
 * succeeds, the post is published as an UPDATE on Post.stream and the action is reported to
 * AnalyticsService.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.models.Like;
import com.pelbetra.base.models.Post;
import com.pelbetra.base.network.apis.PostsApi;
import com.pelbetra.base.rx.Action;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikesService {
    private final PostsApi postsApi;
    private final AnalyticsService analyticsService;

    public LikesService(PostsApi postsApi, AnalyticsService analyticsService) {
        this.postsApi = postsApi;
        this.analyticsService = analyticsService;
    }

    public Observable<List<Like>> likes(String postId, String after, String order) {
        return postsApi.likes(postId, after, order);
    }

    /**
     * Returns an empty Observable when the post is already liked, so no request is made. Otherwise
     * it emits the same Post object that was passed in, not a refreshed copy. Logging and
     * publishing happen for each emission and only once subscribed.
     */
    public Observable<Post> like(Post post) {
        if(post.hasUserLike()) {
            return Observable.empty();
        }

        return postsApi.like(post.id)
                .flatMap(like -> Observable.just(post))
                .doOnNext((Post likedPost) -> {
                    logAnalytics("liked", likedPost);
                    Post.stream.accept(new Action<>(Action.Key.UPDATE, likedPost));
                });
    }

    /**
     * Mirrors like: returns empty when the post is not liked, and otherwise emits the input post
     * after the request.
     */
    public Observable<Post> unlike(Post post) {
        if(!post.hasUserLike()) {
            return Observable.empty();
        }

        return postsApi.unlike(post.id)
                .flatMap(like -> Observable.just(post))
                .doOnNext((Post unlikedPost) -> {
                    logAnalytics("unliked", unlikedPost);
                    Post.stream.accept(new Action<>(Action.Key.UPDATE, unlikedPost));
                });
    }

    /**
     * Both analytics calls are subscribed with no handlers, and their results are ignored. They
     * send the same attribute map, and the second call also carries the post id.
     */
    private void logAnalytics(String eventName, Post post) {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("post_parent_id", post.parentId);
        objectMap.put("post_type", post.postType);
        objectMap.put("ancestry_depth", post.ancestryDepth);
        objectMap.put("sponsored", post.sponsored);
        objectMap.put("featured", post.featured);

        analyticsService.logEvent(eventName, objectMap).subscribe();
        analyticsService.logHoneycommbEvent(post.id, eventName, objectMap).subscribe();
    }
}
