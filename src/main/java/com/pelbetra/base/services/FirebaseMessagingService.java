/*
 * Receives Firebase push messages, refreshes local data for the kind of message, and shows a
 * system notification. onMessageReceived pulls out the collapse key, title, body and data map,
 * makes sure the notification channel exists, then hands off to the four-argument overload. That
 * overload maps the collapse key to a CollapseKey, starts the matching refresh (post, group, user,
 * chat user or presence), builds a routed intent from the data, and posts a notification. Refresh
 * subscriptions are collected in one static CompositeDisposable shared by all instances.
 */
package com.pelbetra.base.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.pelbetra.base.R;
import com.pelbetra.base.app.BasePotatoApplication;
import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.models.ChatUser;
import com.pelbetra.base.models.Post;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.rx.Action;
import com.pelbetra.base.rx.Functions;
import com.pelbetra.base.utils.AndroidUtils;
import com.pelbetra.base.utils.GsonFactory;
import com.pelbetra.base.utils.IntentFactory;
import com.pelbetra.base.utils.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.UUID;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String CHANNEL_ID = "default_channel_id";
    private static final String CHANNEL_NAME = "Default";
    private static final String CHANNEL_DESCRIPTION = "The default notification channel";
    private static final String COLLAPSE_KEY = "collapse_key";
    private static final String GROUP_ID = "group_id";
    private static final String POST_ID = "post_id";
    private static final String CHAT_USER_ID = "chat_user_id";
    private static final String USER_ID = "user_id";
    private static final String COMMUNITY_ID = "community_id";
    private static final String CREATE = "create";
    private static final String UPDATE = "update";
    private static final String DESTROY = "destroy";

    /**
     * Static, so every refresh subscription started by any instance is added to this one
     * container. addDisposable creates it on first use.
     */
    private static CompositeDisposable disposables;

    /**
     * Maps the collapse-key strings sent with push messages to the cases handled in
     * onMessageReceived.
     */
    public enum CollapseKey {
        COMMENT("comment"),
        COMMENT_VERIFIED("comment_verified"),
        LIKE("like"),
        LIKE_VERIFIED("like_verified"),
        MENTION("mention"),
        GENERIC("generic"),
        FOLLOW("follow"),
        FOLLOW_VERIFIED("follow_verified"),
        POST_FEATURED("post_featured"),
        MEDIA_UPDATE("media_update"),
        DMS("dms"),
        DIRECT_MESSAGE("direct_message"),
        SUBSCRIBED_USER("subscribed_user"),
        USER_UPDATE("user_update"),
        SUBSCRIBED_GROUP("subscribed_group"),
        GROUP_JOIN_REQUEST_APPROVED("group_join_request_approved"),
        CHAT_ACTIVITY("chat_activity"),
        CHAT_MENTION("chat_mention"),
        CHAT_MENTION_POST("chat_mention_post"),
        CHAT_VERIFIED_MESSAGE("verified_chat_message"),
        PRESENCE_UPDATE("presence_update"),
        UNKNOWN("unknown");

        final String str;

        CollapseKey(String str) {
            this.str = str;
        }

        @Override
        public String toString() {
            return this.str;
        }

        /**
         * Scans the values in declaration order. A null or unrecognised string, such as "other",
         * yields UNKNOWN.
         */
        public static CollapseKey fromString(String str) {
            for (CollapseKey key : CollapseKey.values()) {
                if (key.toString().equals(str)) {
                    return key;
                }
            }

            return UNKNOWN;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String collapseKey = message.getCollapseKey();

        // Title and body stay null for data-only messages, and sendNotification then posts
        // nothing.
        String title = null;
        if(message.getNotification() != null) {
            title = message.getNotification().getTitle();
        }

        String body = null;
        if(message.getNotification() != null) {
            body = message.getNotification().getBody();
        }

        Map<String, String> data = message.getData();

        // From API 26 on, notifications need a channel. Creating one with the same id on each
        // message does not add a second channel.
        if(AndroidUtils.canTarget(Build.VERSION_CODES.O)) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            channel.setDescription(CHANNEL_DESCRIPTION);

            getNotificationManager().createNotificationChannel(channel);
        }

        onMessageReceived(collapseKey, title, body, data);
    }

    /**
     * Unknown keys and keys with no case only reach the notification step below. PRESENCE_UPDATE
     * has no break, so it falls into the empty default.
     */
    public void onMessageReceived(String collapseKey, String title, String body, Map<String, String> data) {
        switch (getCollapseKey(collapseKey)) {
            case COMMENT:
            case COMMENT_VERIFIED:
            case LIKE:
            case LIKE_VERIFIED:
            case MENTION:
            case POST_FEATURED:
            case SUBSCRIBED_USER:
            case MEDIA_UPDATE:
            case CHAT_MENTION_POST:
                updatePost(data);
                break;

            case GROUP_JOIN_REQUEST_APPROVED:
            case CHAT_ACTIVITY:
            case CHAT_MENTION:
            case CHAT_VERIFIED_MESSAGE:
                updateGroup(data);
                break;
            case USER_UPDATE:
                updateUser();
                break;
            case DMS:
                updateChatUser(data);
                break;
            case PRESENCE_UPDATE:
                updatePresence(data);
            default:
                // No-op.
        }

        // The routed intent is built from the whole data map serialised to JSON, whichever
        // collapse key arrived.
        String json = GsonFactory.defaultGson().toJson(data);
        Intent intent = IntentFactory.route(this, json);

        // A random request code gives every notification its own PendingIntent, so each opens
        // its own message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        sendNotification(pendingIntent, title, body, data);
    }

    /**
     * Posts only when both title and body are non-empty. The group comes from the "group_key" data
     * entry, and a null value leaves the notification ungrouped.
     */
    private void sendNotification(PendingIntent pendingIntent, String title, String body, Map<String, String> data) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.mipmap.ic_notification_white)
                    .setContentIntent(pendingIntent)
                    .setGroup(data.get("group_key"))
                    .build();

            // A random notification id keeps each new notification from replacing an earlier one.
            getNotificationManager().notify(UUID.randomUUID().hashCode(), notification);
        }
    }

    /**
     * Fetches the post named by post_id off the main thread and publishes it as an UPDATE on
     * Post.stream. A missing id skips the fetch, and fetch errors are ignored.
     */
    private void updatePost(Map<String, String> data) {
        if (TextUtils.isEmpty(data.get(POST_ID))) {
            return;
        }

        Disposable disposable = getPotatoApplication()
                .getAppComponent()
                .postService()
                .post(data.get(POST_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Post post) -> {
                    Post.stream.accept(new Action<>(Action.Key.UPDATE, post));
                }, Functions.emptyErrorConsumer());

        addDisposable(disposable);
    }

    /**
     * Reloads the current user and then publishes CHANGED_USER. If the reload fails, the error is
     * ignored and no event is sent.
     */
    private void updateUser() {
        Disposable disposable = getPotatoApplication()
                .getAppComponent()
                .usersService()
                .reloadMe()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(user -> new ApplicationEvent<>(ApplicationEvent.Key.CHANGED_USER))
                .subscribe(PotatoApplication.stream::onNext, Functions.emptyErrorConsumer());

        addDisposable(disposable);
    }

    /**
     * Requests the group named by group_id on the io scheduler. The subscription has no consumers,
     * so the result is not used here.
     */
    private void updateGroup(Map<String, String> data) {
        if(TextUtils.isEmpty(data.get(GROUP_ID))) {
            return;
        }

        Disposable disposable;
        disposable = getPotatoApplication()
                .getAppComponent()
                .groupsService()
                .getGroup(data.get(GROUP_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        addDisposable(disposable);
    }

    /**
     * The action entry must be present, because switching on a null String throws
     * NullPointerException. Any action other than create, update or destroy returns without
     * publishing.
     */
    private void updateChatUser(Map<String, String> data) {
        String action = data.get("action");

        Action.Key key;
        switch (action) {
            case CREATE:
                key = Action.Key.CREATE;
                break;
            case UPDATE:
                key = Action.Key.UPDATE;
                break;
            case DESTROY:
                key = Action.Key.DESTROY;
                break;
            default:
                return;
        }

        String chatUserJson = data.get("chat_user");
        // The chat_user entry is parsed with the shared Gson and published right away on the
        // calling thread, without a subscription.
        ChatUser chatUser = GsonFactory.defaultGson().fromJson(chatUserJson, ChatUser.class);
        ChatUser.stream.onNext(new Action<>(key, chatUser));
    }

    /**
     * Passes the user_id to the presence client; a missing id does nothing.
     */
    private void updatePresence(Map<String, String> data) {
        if(TextUtils.isEmpty(data.get(USER_ID))) {
            return;
        }
        getPotatoApplication().getAppComponent().presenceClient().presenceChanged(data.get(USER_ID));
    }

    private BasePotatoApplication getPotatoApplication() {
        return (BasePotatoApplication) getApplication();
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static CollapseKey getCollapseKey(String str) {
        return CollapseKey.fromString(str);
    }

    private static void addDisposable(Disposable disposable) {
        if(disposables == null) {
            disposables = new CompositeDisposable();
        }

        disposables.add(disposable);
    }
}
