/*
 * Tests the push services: incoming messages become refetches, notifications, ChatUser actions and
 * presence rereads, and token refreshes are stored and synced. Before each test the IO scheduler
 * is swapped for trampoline, user 1 signs in, the messaging service is built and a feed presenter
 * records into feed, where refetched posts show up as addOrUpdatePost. push() builds a
 * RemoteMessage from a key, title, body and data pairs, delivers it and calls idle().
 */
package com.pelbetra.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.pelbetra.base.contracts.FeedContract;
import com.pelbetra.base.models.*;
import com.pelbetra.base.network.ApplicationEvent.Key;
import com.pelbetra.base.services.*;

import org.junit.*;
import org.robolectric.Robolectric;

import java.util.*;

import io.ably.lib.realtime.AblyRealtime;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class PushTest extends AppTestBase {
    /**
     * Message keys that each must refetch the post named by post_id.
     */
    private static final String[] POST_KEYS = {"comment", "comment_verified", "like", "like_verified", "mention",
            "post_featured", "subscribed_user", "media_update", "chat_mention_post"};
    /**
     * Message keys that each request the group named by group_id.
     */
    private static final String[] GROUP_KEYS = {"group_join_request_approved", "chat_activity", "chat_mention",
            "verified_chat_message"};
    private FirebaseMessagingService service;
    private NotificationManager notifications;
    private final Calls feed = new Calls();

    @Before
    public void setUpPush() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // refetches finish before idle()
        addAndSignIn("1");
        service = Robolectric.setupService(FirebaseMessagingService.class);
        notifications = app.getSystemService(NotificationManager.class);
        track(views.feedPresenter()).onViewAttached(recorder(FeedContract.View.class, feed));
    }

    @After
    public void tearDownPush() {
        // Restores the default IO scheduler so the trampoline does not carry into other tests.
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /**
     * kv holds alternating keys and values and must have an even length.
     */
    private void push(String key, String title, String body, String... kv) {
        var data = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            data.put(kv[i], kv[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(key, title, body, data));
        idle();
    }

    @Test
    public void postMessageRefetchesPostAndNotifies() {
        backend.addPost("p1", "1", null, null, "hello");
        push("comment", "Title", "Body", "post_id", "p1");
        // The first full message creates the default channel, shows the refetched post in the feed
        // and posts a notification with the white notification icon.
        assertNotNull(notifications.getNotificationChannel("default_channel_id"));
        assertEquals("hello", feed.<Post>last("addOrUpdatePost").body);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(R.mipmap.ic_notification_white, n.getSmallIcon().getResId());
        backend.addPost("p2", "1", null, null, "hi");
        push("comment", "Title", "Body", "post_id", "p2");
        Set<String> payloads = new HashSet<>(); // each notification opens its own message
        for (Notification each : shadowOf(notifications).getAllNotifications()) {
            payloads.add(shadowOf(each.contentIntent).getSavedIntent().getStringExtra("payload"));
        }
        assertEquals(Set.of("{\"post_id\":\"p1\"}", "{\"post_id\":\"p2\"}"), payloads);
    }

    @Test
    public void postKeysRefetchOnlyWithIdAndOnlyFullMessagesNotify() {
        backend.addPost("p1", "1", null, null, "hello");
        // Each post key with an id refetches the post, but without title and body none of them
        // notifies.
        for (String key : POST_KEYS) {
            push(key, null, null, "post_id", "p1");
        }
        // "like" without post_id and the unknown "generic" key refetch nothing, so the count stays
        // at nine, and a title or body alone shows no notification.
        push("like", "Title", null);
        push("generic", null, "Body", "post_id", "p1");
        assertEquals(POST_KEYS.length, feed.count("addOrUpdatePost"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void groupKeysRequestTheGroup() {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add); // the next app start resets it
        backend.addGroup("g1", "Group");
        for (String key : GROUP_KEYS) {
            push(key, null, null, "group_id", "g1");
            // Each group key is tried both with and without a group id; neither may raise an
            // error.
            push(key, null, null);
        }
        assertTrue(errors.isEmpty());
        // an unknown id gets a 404, handed to the error handler
        for (String key : GROUP_KEYS) {
            push(key, null, null, "group_id", "nope");
        }
        // Each group key with an unknown id adds exactly one error, whose cause mentions 404.
        assertEquals(GROUP_KEYS.length, errors.size());
        assertTrue(errors.get(0).getCause().getMessage().contains("404"));
    }

    @Test
    public void userUpdateReloadsUserAndSendsChangedUser() {
        backend.addUser("1", "renamed", "1", "token-1");
        events.clear();
        push("user_update", null, null);
        // user_update reloads the cached user from the backend and emits CHANGED_USER.
        assertEquals("renamed", component.usersService().getCachedUser().username);
        assertTrue(eventKeys().contains(Key.CHANGED_USER));
    }

    @Test
    public void dmsActionsBecomeChatUserActions() {
        List<String> seen = new ArrayList<>();
        // The subscription is disposed before asserting so it does not outlive the test.
        var d = ChatUser.stream.subscribe(a -> seen.add(a.getKey() + ":" + a.getVal().username));
        for (String action : new String[]{"create", "update", "destroy", "archive"}) {
            push("dms", null, null, "action", action, "chat_user", "{\"username\":\"bob\"}");
        }
        d.dispose();
        // create, update and destroy map to ChatUser actions; archive produces none.
        assertEquals(List.of("CREATE:bob", "UPDATE:bob", "DESTROY:bob"), seen);
    }

    @Test
    public void presenceUpdateRereadsTheUsersPresence() {
        var presence = component.presenceClient();
        presence.startListening();
        AblyRealtime.reset(); // drops the client's listener; only the push can tell it
        new AblyRealtime("t", "2").channels.get("presence:1").presence.enter("2");
        push("presence_update", null, null);
        // Without user_id the presence is not reread, so user 2 still looks offline; with it, user
        // 2 is seen as online.
        assertFalse(presence.isOnline("2"));
        push("presence_update", null, null, "user_id", "2");
        assertTrue(presence.isOnline("2"));
    }

    @Test
    public void tokenRefreshStoresAndSyncsTokenAndRemovalDeletesIt() {
        String token = FirebaseInstanceId.getInstance().getToken();
        events.clear();
        // A token refresh stores the token, emits only CHANGED_PUSH_TOKENS and registers the token
        // for user 1 on the backend.
        Robolectric.setupService(FirebaseIdService.class).onTokenRefresh();
        idle();
        assertEquals(token, component.preferences().getFirebaseToken());
        assertEquals(List.of(Key.CHANGED_PUSH_TOKENS), eventKeys());
        assertEquals(Set.of(token), backend.pushTokens("1"));
        // Removing the current user deletes user 1's token from the backend.
        component.accountsService().removeCurrentUser();
        idle();
        assertTrue(backend.pushTokens("1").isEmpty());
    }
}
