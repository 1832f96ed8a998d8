/*
 * Defines the group chat screen. Besides the group view methods, the view takes ChatClient's chat
 * and presence callbacks. The presenter connects to a group's room, pages and loads its history,
 * enters and leaves the chat, sends and reports messages, and listens for new chats and for
 * presence.
 */
package com.pelbetra.base.contracts;

import com.pelbetra.base.models.ChatMessage;
import com.pelbetra.base.utils.realtime.ChatClient;

import java.io.File;

/**
 * Ties the group chat view to its presenter; the view also takes the ChatClient's callbacks.
 */
public interface GroupChatContract {
    /**
     * Because it extends ChatClient.ChatView and PresenceView, the same view object can receive
     * ChatClient's callbacks directly.
     */
    interface View extends GroupContract.BaseGroupView, ChatClient.ChatView, ChatClient.PresenceView {
        void onChatRoomLoaded();
    }

    interface Presenter extends GroupContract.BaseGroupPresenter<View> {
        /**
         * Takes the group id along with the view; connectToChatRoom also takes a group id.
         */
        void onViewAttached(View view, String groupId);

        void connectToChatRoom(String groupId);

        void listenForNewChats();

        void listenForPresence();

        /**
         * reset tells the presenter whether to start paging over or to continue.
         */
        void loadMoreChats(boolean reset);

        void loadHistory(String channelName);

        void enterChat(boolean autoexit);

        void leaveChat(boolean force);

        /**
         * A message may carry text, a gif reference and an image file.
         */
        void sendChat(String text, String gif, File image);

        /**
         * The reason is passed as a bare int code.
         */
        void reportChat(ChatMessage chatMessage, int reason);

        void feedChats(boolean skipPresence);
    }
}
