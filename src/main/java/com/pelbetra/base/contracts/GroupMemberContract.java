/*
 * Defines a group's member list. The presenter searches members and follows users, and the view
 * draws the search results and any change to a user.
 */
package com.pelbetra.base.contracts;

import com.pelbetra.base.models.GroupUser;
import com.pelbetra.base.models.User;

import java.util.List;

/**
 * Ties a group's member list to its presenter.
 */
public interface GroupMemberContract {
    interface View extends GroupContract.BaseGroupView {
        /**
         * append tells the view whether to add the results to the current list or replace it.
         */
        void drawSearch(List<GroupUser> groupUsers, boolean append);

        void drawUserChange(User user);
    }

    interface Presenter extends GroupContract.BaseGroupPresenter<View> {
        void onViewAttached(View view, String groupId);

        /**
         * Takes the query, append and reset flags, and a scope string that narrows the search.
         */
        void search(String searchQuery, boolean append, boolean reset, String scope);

        void follow(User user);
    }
}
