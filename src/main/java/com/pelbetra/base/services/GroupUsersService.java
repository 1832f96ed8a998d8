package com.pelbetra.base.services;

import com.pelbetra.base.models.GroupUser;
import com.pelbetra.base.network.apis.GroupsApi;

import io.reactivex.Observable;

import java.util.List;
import java.util.Objects;

/**
 * Searches a group's members page by page; it keeps the cursor of the last search.
 */
public class GroupUsersService {
    private final GroupsApi groupsApi;
    private String groupId;
    private String searchQuery;
    private String maxId;

    public GroupUsersService(GroupsApi groupsApi) {
        this.groupsApi = groupsApi;
    }

    /**
     * Gives the page after the last one, unless reset is set or the group or query changed, which
     * start over from the first page.
     */
    public Observable<List<GroupUser>> listMembersForGroup(String groupId, String searchQuery, boolean reset,
                                                           String scope) {
        // Any change of group or query, null included, starts over from the first page.
        if (reset || !Objects.equals(groupId, this.groupId) || !Objects.equals(searchQuery, this.searchQuery)) {
            this.groupId = groupId;
            this.searchQuery = searchQuery;
            this.maxId = null;
        }

        // The cursor is read when this method is called, not at subscription; an empty page keeps
        // it, otherwise the last member's id becomes the next maxId.
        return groupsApi.members(groupId, searchQuery, maxId, scope)
                .doOnNext(groupUsers -> maxId = groupUsers.isEmpty() ? maxId : groupUsers.get(groupUsers.size() - 1).id);
    }
}
