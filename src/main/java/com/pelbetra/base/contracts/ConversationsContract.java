/*
 * Pairs the view callbacks and presenter calls of a conversation list screen: the presenter loads,
 * reloads or archives ChatUser entries and reports results through the matching View methods.
 */
package com.pelbetra.base.contracts;

import com.pelbetra.base.models.ChatUser;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.User;
import com.pelbetra.base.presenters.HoneycommbPresenter;
import com.pelbetra.base.views.BaseView;

import java.util.List;

public interface ConversationsContract {
  interface View extends BaseView {

    /**
     * Receives the whole list, while the next two callbacks each carry one changed entry.
     */
    void onConversationsLoaded(List<ChatUser> chatUsers);

    void onConversationUpdated(ChatUser chatUser);

    void onConversationArchived(ChatUser chatUser);
  }

  interface Presenter extends HoneycommbPresenter<View> {

    void reload();

    void loadConversations();

    void archiveConversation(ChatUser chatUser);

    /**
     * Takes the push topic to subscribe to, along with the view.
     */
    void onViewAttached(View view, String topic);

    User getCachedUser();

    Community getCachedCommunity();
  }
}
