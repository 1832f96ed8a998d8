/*
 * Forwards group lookups to the groups API: one call fetches a group, the other the chat that
 * belongs to it, both by the group id, with no caching.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.models.Chat;
import com.pelbetra.base.models.Group;
import com.pelbetra.base.network.apis.GroupsApi;

import io.reactivex.Observable;

/**
 * Groups and their chat rooms.
 */
public class GroupsService {
    private final GroupsApi groupsApi;

    public GroupsService(GroupsApi groupsApi) {
        this.groupsApi = groupsApi;
    }

    public Observable<Group> getGroup(String groupId) {
        return groupsApi.group(groupId);
    }

    public Observable<Chat> getGroupChat(String groupId) {
        return groupsApi.chat(groupId);
    }
}
