/*
 * Keeps a chat screen in step with one chat: pages of older messages come from ChatService over
 * REST, while live messages and the member list arrive through listeners on a realtime channel
 * that AblyClient looks up by name. The REST calls use the id given to setChatId. The methods that
 * look up the channel through setChannelName do nothing until a name is set. Channel callbacks are
 * handed to the views through the Android main-thread scheduler, and REST results reach them
 * through observeOn. clearDisposables ends requests and subscriptions, and the same instance can
 * load and listen again afterwards.
 */
package com.pelbetra.base.utils.realtime;

import com.google.gson.Gson;
import com.pelbetra.base.models.ChatMessage;
import com.pelbetra.base.network.UploadManager;
import com.pelbetra.base.services.ChatService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.GsonFactory;
import com.pelbetra.base.views.BaseView;

import io.ably.lib.realtime.Channel;
import io.ably.lib.realtime.Presence;
import io.ably.lib.types.Message;
import io.ably.lib.types.PresenceMessage;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one group chat: its messages over REST, and new messages and presence over its realtime
 * channel.
 */
public class ChatClient {
    /**
     * Only channel messages with this name are parsed as chat messages; other names on the same
     * channel are skipped both by the live listener and by loadHistory.
     */
    private static final String MESSAGE = "message";
    /**
     * Passed to the channel's history call in loadHistory.
     */
    private static final int HISTORY_LIMIT = 100;

    private final ChatService chatService;
    private final UsersService usersService;
    private final UploadManager uploadManager;
    private final AblyClient ablyClient;
    private final ChatView chatView;
    private final PresenceView presenceView;
    private final Gson gson = GsonFactory.defaultGson();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private String chatId;
    private String channelName;
    /**
     * Paging cursor: the id of the last message of the previous page, or null to start from the
     * newest.
     */
    private String maxId;
    /**
     * Turns false after an empty page, so later loadMoreChats calls return without a request until
     * a reset.
     */
    private boolean canLoadMore = true;
    /**
     * Set by enterChat; clearDisposables leaves the chat only when it is true.
     */
    private boolean autoexit;
    /**
     * True between enterChat and leaveChat, so a leaveChat without force leaves only a chat this
     * client entered.
     */
    private boolean entered;
    /**
     * Kept so that it can be removed before a replacement is added, and again in clearDisposables.
     */
    private Channel.MessageListener messageListener;
    private Presence.PresenceListener presenceListener;

    /**
     * Callbacks for the chat's messages.
     */
    public interface ChatView extends BaseView {
        void onChatsLoaded(List<ChatMessage> messages, boolean reset);

        void onNewChat(ChatMessage message);

        void onHistoryLoaded(List<ChatMessage> messages);

        void onChatReported(ChatMessage message);
    }

    /**
     * Callbacks for who is in the chat.
     */
    public interface PresenceView {
        void onPresenceChanged(List<String> userIds);
    }

    public ChatClient(ChatService chatService, UsersService usersService, UploadManager uploadManager,
                      AblyClient ablyClient, ChatView chatView, PresenceView presenceView) {
        this.chatService = chatService;
        this.usersService = usersService;
        this.uploadManager = uploadManager;
        this.ablyClient = ablyClient;
        this.chatView = chatView;
        this.presenceView = presenceView;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Loads the page of older messages; reset starts again from the newest. An empty page ends
     * paging.
     */
    public void loadMoreChats(boolean reset) {
        if (reset) {
            maxId = null;
            canLoadMore = true;
        }
        if (!canLoadMore) {
            return;
        }

        disposables.add(chatService.getMessages(chatId, maxId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    // Example: a page whose last message has id "41" sets maxId to "41" for the
                    // next request, while an empty page sets canLoadMore false and maxId null; the
                    // reset flag is passed through to onChatsLoaded unchanged.
                    canLoadMore = !messages.isEmpty();
                    maxId = canLoadMore ? messages.get(messages.size() - 1).id : null;
                    chatView.onChatsLoaded(messages, reset);
                }, chatView::onError));
    }

    /**
     * Subscribes to new messages and, unless skipPresence is set, to presence changes; each of
     * these replaces any listener it added before.
     */
    public void feedChats(boolean skipPresence) {
        listenForNewChats();
        if (!skipPresence) {
            listenForPresence();
        }
    }

    public void listenForNewChats() {
        Channel channel = channel();
        if (channel == null) {
            return;
        }

        // Removing the previous listener first keeps repeated calls from delivering each message
        // more than once.
        channel.unsubscribe(messageListener);
        messageListener = message -> {
            if (MESSAGE.equals(message.name)) {
                ChatMessage chatMessage = toChatMessage(message);
                // The message is parsed on the channel's callback thread; only the view call is
                // moved to the main thread.
                AndroidSchedulers.mainThread().scheduleDirect(() -> chatView.onNewChat(chatMessage));
            }
        };
        channel.subscribe(messageListener);
    }

    public void listenForPresence() {
        Channel channel = channel();
        if (channel == null) {
            return;
        }

        channel.presence.unsubscribe(presenceListener);
        presenceListener = message -> {
            // Every presence event, of any kind, re-reads the full member list instead of applying
            // the single change, and the list is read before the hop to the main thread.
            List<String> userIds = members(channel);
            AndroidSchedulers.mainThread().scheduleDirect(() -> presenceView.onPresenceChanged(userIds));
        };
        channel.presence.subscribe(presenceListener);
    }

    /**
     * Reads the newest messages the channel has kept, newest first.
     */
    public void loadHistory(String channelName) {
        // Uses the name passed in here, not the one from setChannelName, and calls the view
        // directly on the calling thread rather than scheduling it.
        Channel channel = ablyClient.channel(channelName);
        if (channel == null) {
            return;
        }

        List<ChatMessage> messages = new ArrayList<>();
        for (Message message : channel.history(HISTORY_LIMIT)) {
            if (MESSAGE.equals(message.name)) {
                messages.add(toChatMessage(message));
            }
        }
        chatView.onHistoryLoaded(messages);
    }

    /**
     * With autoexit, clearing the client leaves the chat too.
     */
    public void enterChat(boolean autoexit) {
        Channel channel = channel();
        if (channel == null) {
            return;
        }

        this.autoexit = autoexit;
        channel.presence.enter(usersService.getCachedUser().getId());
        entered = true;
    }

    /**
     * Leaves when entered, or always with force.
     */
    public void leaveChat(boolean force) {
        Channel channel = channel();
        if (channel != null && (entered || force)) {
            channel.presence.leave(null);
            // The flag is cleared even after a forced leave, so a later non-forced leave does
            // nothing until the next enterChat.
            entered = false;
        }
    }

    /**
     * An image is uploaded first and sent as its URL; the sent message comes back on the channel.
     */
    public void sendChat(String text, String gif, File image) {
        Observable<ChatMessage> send = image == null
                ? chatService.sendMessage(chatId, text, gif, null)
                : uploadManager.upload(image).flatMap(url -> chatService.sendMessage(chatId, text, gif, url));

        // ignoreElements drops the returned message, so the only thing that can reach the view is
        // a failure, through onError.
        disposables.add(send.ignoreElements()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, chatView::onError));
    }

    public void reportChat(ChatMessage chatMessage, int reason) {
        // onChatReported runs only after the report request completes, and it gets back the
        // message that was passed in.
        disposables.add(chatService.report(chatId, chatMessage.id, reason)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> chatView.onChatReported(chatMessage), chatView::onError));
    }

    /**
     * Ends requests and channel subscriptions, and leaves the chat when it was entered with
     * autoexit.
     */
    public void clearDisposables() {
        // clear disposes the pending requests but, unlike dispose, lets the same
        // CompositeDisposable accept new ones, so the client stays usable.
        disposables.clear();
        Channel channel = channel();
        if (channel != null) {
            channel.unsubscribe(messageListener);
            channel.presence.unsubscribe(presenceListener);
            if (autoexit) {
                // Not forced, so nothing is sent unless enterChat has run since the last leave.
                leaveChat(false);
            }
        }
    }

    private Channel channel() {
        // The channel is looked up on every call, so a changed channel name takes effect at its
        // next use.
        return channelName == null ? null : ablyClient.channel(channelName);
    }

    private ChatMessage toChatMessage(Message message) {
        // Channel message data is expected to be a JSON string of a ChatMessage.
        return gson.fromJson((String) message.data, ChatMessage.class);
    }

    /**
     * Collects the client id of each current presence member.
     */
    private static List<String> members(Channel channel) {
        List<String> userIds = new ArrayList<>();
        for (PresenceMessage member : channel.presence.get()) {
            userIds.add(member.clientId);
        }
        return userIds;
    }
}
