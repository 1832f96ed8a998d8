/*
 * Defines a group's page. The presenter loads the group and its join request and exposes cached
 * values plus the UploadManager, and the view reacts to permission changes and to the loaded join
 * request.
 */
package com.pelbetra.base.contracts;

import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.Group;
import com.pelbetra.base.models.User;
import com.pelbetra.base.network.UploadManager;
import com.pelbetra.base.presenters.HoneycommbPresenter;

/**
 * Ties a group's page to its presenter.
 */
public interface GroupViewContract {
    interface View extends GroupContract.BaseGroupView {
        void onPermissionSetChanged();

        void onGroupJoinRequestLoaded(Group group);
    }

    /**
     * Extends HoneycommbPresenter directly rather than GroupContract.BaseGroupPresenter, unlike
     * the other group contracts.
     */
    interface Presenter extends HoneycommbPresenter<View> {
        void onViewAttached(View view, String groupId);

        void loadGroup();

        void loadGroupJoinRequest();

        /**
         * Returns the id given to onViewAttached.
         */
        String getGroupId();

        Group getCachedGroup();

        /**
         * Exposes the upload manager to the view.
         */
        UploadManager getUploadManager();

        Community getCachedCommunity();

        User getCachedUser();
    }
}
