/*
 * Covers posts: paged listing, reading, editing and deleting a post, subscribing to it, and
 * listing, adding and removing likes. Group post lists use a separate path under the group.
 */
package com.pelbetra.base.network.apis;

import com.pelbetra.base.models.Like;
import com.pelbetra.base.models.Post;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for posts, their likes and subscriptions.
 */
public interface PostsApi {

    /**
     * Null filters are left out of the query, so posts(null, null, null) asks for the first page
     * with no user or group filter.
     */
    @GET("/api/v1/posts")
    Observable<List<Post>> posts(@Query("max_id") String maxId, @Query("user_id") String userId,
                                 @Query("group_id") String groupId);

    @GET("/api/v1/posts/{id}")
    Observable<Post> post(@Path("id") String postId);

    /**
     * The map becomes the JSON body, and only the keys it holds are sent.
     */
    @PATCH("/api/v1/posts/{id}")
    Observable<Post> updatePost(@Path("id") String postId, @Body Map<String, Object> post);

    @DELETE("/api/v1/posts/{id}")
    Completable delete(@Path("id") String postId);

    /**
     * Subscribing and unsubscribing both emit the updated post.
     */
    @POST("/api/v1/posts/{id}/subscription")
    Observable<Post> subscribe(@Path("id") String postId);

    @DELETE("/api/v1/posts/{id}/subscription")
    Observable<Post> unsubscribe(@Path("id") String postId);

    @GET("/api/v1/posts/{id}/likes")
    Observable<List<Like>> likes(@Path("id") String postId, @Query("after") String after,
                                 @Query("order") String order);

    /**
     * Emits the new Like, while unlike emits the updated post instead.
     */
    @POST("/api/v1/posts/{id}/likes")
    Observable<Like> like(@Path("id") String postId);

    @DELETE("/api/v1/posts/{id}/likes")
    Observable<Post> unlike(@Path("id") String postId);

    /**
     * Lives under groups, not posts; a null maxId requests the first page.
     */
    @GET("/api/v1/groups/{id}/posts")
    Observable<List<Post>> listPostsForGroup(@Path("id") String groupId, @Query("max_id") String maxId);
}
