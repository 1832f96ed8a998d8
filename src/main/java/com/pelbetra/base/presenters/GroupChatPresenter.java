/*
 * Presenter for a group's chat room that hands almost all chat work to a ChatClient created when
 * the view attaches. connectToChatRoom looks up the group's chat and gives the client its id and
 * channel name. It then starts loading and feeding messages before telling the view the room is
 * ready. chatClient is only set in onViewAttached, so the methods that use it, onViewDestroyed
 * included, require an attached view first.
 */
package com.pelbetra.base.presenters;

import com.pelbetra.base.contracts.GroupChatContract;
import com.pelbetra.base.models.ChatMessage;
import com.pelbetra.base.network.UploadManager;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.ChatService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.GroupsService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.realtime.AblyClient;
import com.pelbetra.base.utils.realtime.ChatClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Map;

import javax.inject.Inject;

public class GroupChatPresenter extends BaseGroupPresenter<GroupChatContract.View> implements GroupChatContract.Presenter {
    /**
     * Null until onViewAttached; replaced with a new client on each attach.
     */
    private ChatClient chatClient;
    private final AblyClient ablyClient;
    private final ChatService chatService;
    private final UploadManager uploadManager;

    @Inject
    public GroupChatPresenter(CommunitiesService communitiesService, UsersService usersService,
                              GroupsService groupsService, AblyClient ablyClient,
                              ChatService chatService, UploadManager uploadManager,
                              AnalyticsService analyticsService) {
        super(communitiesService, usersService, groupsService);
        this.ablyClient = ablyClient;
        this.chatService = chatService;
        this.uploadManager = uploadManager;
        this.analyticsService = analyticsService;
    }

    @Override
    public void onViewAttached(GroupChatContract.View view, String groupId) {
        super.onViewAttached(view);
        // A fresh client per attach binds it to this view, which is passed in two argument
        // positions.
        this.chatClient = new ChatClient(chatService, usersService, uploadManager, ablyClient, view, view);
        // loadGroup is inherited from BaseGroupPresenter and receives the same view.
        loadGroup(groupId, view);
    }

    @Override
    public void onViewDestroyed() {
        // Clears only the client's disposables; those added to this presenter through
        // addDisposable are not touched here.
        chatClient.clearDisposables();
    }

    @Override
    public void connectToChatRoom(String groupId) {
        addDisposable(groupsService.getGroupChat(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chat -> {
                    // Id and channel name are set before loadMoreChats(true) and feedChats(true)
                    // so both run against this chat; a failed lookup goes to the inherited
                    // errorConsumer instead.
                    chatClient.setChatId(chat.getId());
                    chatClient.setChannelName(chat.getChannelName());
                    chatClient.loadMoreChats(true);
                    chatClient.feedChats(true);
                    view.onChatRoomLoaded();
                }, errorConsumer));
    }

    @Override
    public void listenForNewChats() {
        chatClient.listenForNewChats();
    }

    @Override
    public void listenForPresence() {
        chatClient.listenForPresence();
    }

    @Override
    public void loadMoreChats(boolean reset) {
        chatClient.loadMoreChats(reset);
    }

    @Override
    public void loadHistory(String channelName) {
        chatClient.loadHistory(channelName);
    }

    @Override
    public void enterChat(boolean autoexit) {
        chatClient.enterChat(autoexit);
    }

    @Override
    public void leaveChat(boolean force) {
        chatClient.leaveChat(force);
    }

    @Override
    public void sendChat(String text, String gif, File image) {
        chatClient.sendChat(text, gif, image);
    }

    @Override
    public void reportChat(ChatMessage chatMessage, int reason) {
        chatClient.reportChat(chatMessage, reason);
    }

    @Override
    public void feedChats(boolean skipPresence) {
        chatClient.feedChats(skipPresence);
    }

    @Override
    public void logEvent(String event, Map<String, Object> properties) {
        // Adds chat_id, chat_type and group_id to the caller's own map, so that map must be
        // mutable; a null map is passed on without them. groupId is inherited, not declared here.
        if (properties != null) {
            properties.put("chat_id", chatClient.getChatId());
            properties.put("chat_type", "group_chat");
            properties.put("group_id", groupId);
        }
        super.logEvent(event, properties);
    }

}
