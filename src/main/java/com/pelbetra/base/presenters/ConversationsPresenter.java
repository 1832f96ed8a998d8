/*
 * Presenter for the direct-message conversation list. On attach it subscribes the device to a push
 * topic for the current user. It also forwards created or updated ChatUser entries from the shared
 * ChatUser.stream to the view on the main thread. Conversations are fetched page by page, with
 * maxId as a cursor that setMaxId moves to the last item of each page. canLoadMore turns false
 * after an empty page and stays false until reload resets both.
 */
package com.pelbetra.base.presenters;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelbetra.base.contracts.ConversationsContract;
import com.pelbetra.base.models.ChatUser;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.User;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.DirectMessagingService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class ConversationsPresenter extends BasePresenter<ConversationsContract.View>
        implements ConversationsContract.Presenter {
    /**
     * Format pattern for the push topic; a user id of 42 yields users-42-dms.
     */
    private static final String TOPIC_ID = "users-%s-dms";
    private boolean canLoadMore = true;
    private String maxId;
    private UsersService usersService;
    private CommunitiesService communitiesService;
    private DirectMessagingService directMessagingService;

    @Inject
    public ConversationsPresenter(UsersService usersService, CommunitiesService communitiesService,
                                  DirectMessagingService directMessagingService, AnalyticsService analyticsService) {
        this.usersService = usersService;
        this.communitiesService = communitiesService;
        this.directMessagingService = directMessagingService;
        this.analyticsService = analyticsService;
    }

    @Override
    public void onViewAttached(ConversationsContract.View view) {
        super.onViewAttached(view);
        // The topic is built from the cached current user, so getCachedUser runs a blocking lookup
        // on the calling thread during attach.
        onViewAttached(view, String.format(Locale.US, TOPIC_ID, getCachedUser().getId()));
    }

    @Override
    public void onViewAttached(ConversationsContract.View view, String topic) {
        super.onViewAttached(view);
        // An empty or null topic, as TextUtils judges it, skips the push subscription but still
        // starts the stream listener below.
        if (!TextUtils.isEmpty(topic)) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
        addDisposable(ChatUser.stream
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action -> {
                    // Only CREATE and UPDATE reach the view; every other action key is ignored.
                    switch (action.getKey()) {
                        case CREATE:
                        case UPDATE: {
                            view.onConversationUpdated(action.getVal());
                            break;
                        }
                    }
                }));
    }

    @Override
    public void loadConversations() {
        // Does nothing once a page has come back empty; while maxId is null the first page is
        // requested.
        if (canLoadMore) {
            // setMaxId runs on the main thread before the view gets the page, so the cursor has
            // already moved when onConversationsLoaded is called.
            addDisposable(directMessagingService.getChats(maxId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(this::setMaxId)
                    .subscribe(chatUsers -> view.onConversationsLoaded(chatUsers),
                            throwable -> view.onError(throwable)));
        }
    }

    @Override
    public void archiveConversation(ChatUser chatUser) {
        addDisposable(directMessagingService.archiveDirectMessage(chatUser.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(archivedChat -> view.onConversationArchived(archivedChat),
                        throwable -> view.onError(throwable)));
    }

    @Override
    public void reload() {
        // Clearing the cursor and re-enabling paging makes the load below request the first page
        // again.
        maxId = null;
        canLoadMore = true;
        loadConversations();
    }

    @Override
    public User getCachedUser() {
        return usersService.getCurrentUserBlocking();
    }

    @Override
    public Community getCachedCommunity() {
        return communitiesService.getCurrentCommunityBlocking();
    }

    private void setMaxId(List<ChatUser> chatUsers) {
        // Example: a page of three chats leaves canLoadMore true and sets maxId to the third
        // chat's id; a null or empty page sets canLoadMore false and maxId null.
        canLoadMore = !(chatUsers == null || chatUsers.isEmpty());
        if (canLoadMore) {
            maxId = chatUsers.get(chatUsers.size() - 1).getId();
        } else {
            maxId = null;
        }
    }
}
