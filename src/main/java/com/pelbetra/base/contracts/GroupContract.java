/*
 * Defines the shared presenter and view interfaces for group screens; a presenter loads a group by
 * id and hands it to a BaseGroupView.
 */
package com.pelbetra.base.contracts;

import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.Group;
import com.pelbetra.base.models.User;
import com.pelbetra.base.presenters.HoneycommbPresenter;
import com.pelbetra.base.views.BaseView;

public interface GroupContract {

  interface BaseGroupPresenter<T extends BaseView> extends HoneycommbPresenter<T> {
    /**
     * The view argument is typed independently of T.
     */
    void loadGroup(String groupId, GroupContract.BaseGroupView view);

    User getCachedUser();

    Community getCachedCommunity();
  }

  interface BaseGroupView extends BaseView {
    void onGroupLoaded(final Group group);
  }
}
