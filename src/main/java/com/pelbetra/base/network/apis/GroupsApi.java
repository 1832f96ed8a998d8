/*
 * Fetches a group, its chat and a page of its members.
 */
package com.pelbetra.base.network.apis;

import com.pelbetra.base.models.Chat;
import com.pelbetra.base.models.Group;
import com.pelbetra.base.models.GroupUser;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for groups, their chat and their members.
 */
public interface GroupsApi {

    @GET("/api/v1/groups/{id}")
    Observable<Group> group(@Path("id") String groupId);

    @GET("/api/v1/groups/{id}/chat")
    Observable<Chat> chat(@Path("id") String groupId);

    /**
     * Each null argument is left out of the query, so members(id, null, null, null) lists members
     * without a search, a paging cursor or a scope.
     */
    @GET("/api/v1/groups/{id}/members")
    Observable<List<GroupUser>> members(@Path("id") String groupId, @Query("q") String query,
                                        @Query("max_id") String maxId, @Query("scope") String scope);
}
