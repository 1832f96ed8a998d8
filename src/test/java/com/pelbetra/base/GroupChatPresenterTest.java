/*
 * Tests GroupChatPresenter against the fake backend and realtime client. connect() seeds group g1
 * with chat c1 and three messages from user 2, then attaches a recording view, joins the room and
 * calls idle(). Messages can also be posted straight through the app's HTTP client as user 2,
 * which exercises the live path without the presenter. texts() reduces recorded messages, or lists
 * of them, to their text so whole call sequences can be compared.
 */
package com.pelbetra.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.pelbetra.base.contracts.GroupChatContract;
import com.pelbetra.base.models.ChatMessage;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.presenters.GroupChatPresenter;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.ably.lib.realtime.AblyRealtime;
import io.ably.lib.realtime.Presence;
import okhttp3.Request;
import okhttp3.RequestBody;

public class GroupChatPresenterTest extends AppTestBase {
    /**
     * Field initializer, so each test instance starts with an empty recorder.
     */
    private final Calls calls = new Calls();

    private GroupChatPresenter connect() {
        addAndSignIn("1");
        addUser("2", "1");
        backend.addGroup("g1", "One");
        backend.addChat("c1", "g1");
        for (String id : asList("m1", "m2", "m3")) {
            // Each message's text equals its id, which lets the assertions name messages by text.
            backend.addChatMessage(id, "c1", "2", id);
        }
        GroupChatPresenter p = track(views.groupChatPresenter());
        p.onViewAttached(recorder(GroupChatContract.View.class, calls), "g1");
        // The group id is passed both when attaching and when connecting.
        p.connectToChatRoom("g1");
        idle();
        return p;
    }

    /**
     * Sends a JSON message as user 2 with user 2's bearer token and closes the response at once.
     * The text goes into the JSON unchanged, so callers pass plain words without quotes.
     */
    private void postAsUser2(String text) throws Exception {
        component.okHttpClient().newCall(new Request.Builder().url(backend.url() + "api/v1/chats/c1/messages")
                .header("Authorization", "Bearer token-2")
                .post(RequestBody.create("{\"text\":\"" + text + "\"}", null)).build()).execute().close();
        idle();
    }

    /**
     * Recurses into lists; any other object is treated as a ChatMessage and replaced by its text.
     */
    private static Object texts(Object o) {
        return o instanceof List ? ((List<?>) o).stream().map(GroupChatPresenterTest::texts).collect(Collectors.toList())
                : ((ChatMessage) o).text;
    }

    @Test
    public void connectLoadsChatAndSentMessagesComeBackLive() {
        GroupChatPresenter p = connect();
        assertEquals(1, calls.count("onChatRoomLoaded"));
        // The first load shows the three seeded messages newest first, in a single call.
        assertEquals(asList(asList("m3", "m2", "m1")), texts(calls.all("onChatsLoaded")));
        p.sendChat("hi", null, null);
        idle();
        ChatMessage echoed = calls.last("onNewChat");
        // The sent message comes back live with the sender's user id, 1.
        assertEquals("hi 1", echoed.text + " " + echoed.userId);
    }

    @Test
    public void loadMoreChatsPagesOlderMessagesAndResetStartsOver() {
        backend.setPageSize(2);
        GroupChatPresenter p = connect();
        for (int i = 0; i < 4; i++) {
            // The argument is true only on the fourth call. That call starts over, so the newest
            // page "m3, m2" appears again after the empty page.
            p.loadMoreChats(i == 3);
            idle();
        }
        assertEquals(asList(asList("m3", "m2"), asList("m1"), asList(),
                asList("m3", "m2")), texts(calls.all("onChatsLoaded")));
    }

    @Test
    public void listenForNewChatsAfterDestroyDeliversOtherUsersMessagesAndHistoryHasThem() throws Exception {
        GroupChatPresenter p = connect();
        // With the view destroyed, a message from user 2 reaches no onNewChat until
        // listenForNewChats subscribes again.
        p.onViewDestroyed();
        postAsUser2("unheard");
        assertEquals(0, calls.count("onNewChat"));
        p.listenForNewChats();
        postAsUser2("hello");
        assertEquals("2", calls.<ChatMessage>last("onNewChat").userId);
        assertEquals(1, calls.count("onNewChat"));

        // History on the chat's channel lists newest first and includes the message posted while
        // nothing was listening.
        p.loadHistory("chats:c1");
        assertEquals(asList("hello", "unheard"), texts(calls.last("onHistoryLoaded")));
    }

    @Test
    public void sendsGifAndUploadedImageFailsEmptyUploadAndReports() throws Exception {
        GroupChatPresenter p = connect();
        p.sendChat(null, "cat.gif", null);
        File image = File.createTempFile("img", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // A three-byte temp file counts as a real upload, so the message's image URL is the
        // backend URL plus "uploads/" plus the stored upload name.
        p.sendChat("pic", null, image);
        idle();
        assertEquals("cat.gif", calls.<ChatMessage>all("onNewChat").get(0).gif);
        assertEquals(backend.url() + "uploads/" + backend.uploads().get(0), calls.<ChatMessage>last("onNewChat").imageUrl);

        Files.write(image.toPath(), new byte[0]);
        p.sendChat("empty", null, image);
        idle();
        Files.delete(image.toPath());
        assertTrue(eventKeys().contains(ApplicationEvent.Key.UPLOAD_FAILED));
        // Three seeded messages, the gif and the image make five; the empty upload fails and adds
        // none.
        assertEquals(5, backend.chatMessages("c1").size());

        // The last loaded list is ordered m3, m2, m1, so index 2 is m1.
        ChatMessage m1 = calls.<List<ChatMessage>>last("onChatsLoaded").get(2);
        p.reportChat(m1, 3);
        idle();
        JsonObject report = backend.reports().get(0);
        assertEquals("m1/3", report.get("message_id").getAsString() + "/" + report.get("reason").getAsInt());
        assertEquals(m1, calls.last("onChatReported"));
    }

    @Test
    public void presenceFollowsEnterAndLeaveAndFeedChatsSkipsIt() {
        GroupChatPresenter p = connect();
        // A second realtime client, as user 2, on the chat's presence channel.
        Presence other = new AblyRealtime("t", "2").channels.get("chats:c1").presence;
        p.enterChat(false);
        idle();
        // Entering before listenForPresence produces no presence callback.
        assertEquals(0, calls.count("onPresenceChanged"));
        p.listenForPresence();
        other.enter("2");
        // The second leaveChat adds no snapshot of its own.
        p.leaveChat(false);
        p.leaveChat(false);
        p.onViewDestroyed();
        other.leave(null);
        p.feedChats(false);
        p.enterChat(false);
        idle();
        // Snapshots are [1, 2] after user 2 enters, [2] after user 1 leaves, and [1] at the end.
        // No empty snapshot is recorded after user 2 leaves while the view is destroyed.
        assertEquals(asList(asList("1", "2"), asList("2"), asList("1")), calls.all("onPresenceChanged"));
    }

    @Test
    public void logEventAddsChatAndGroupToCallersProperties() {
        GroupChatPresenter p = connect();
        Map<String, Object> properties = new HashMap<>();
        p.logEvent("chat_opened", properties);
        // logEvent fills the caller's own map with the chat id, the type "group_chat" and the
        // group id.
        assertEquals(Map.of("chat_id", "c1", "chat_type", "group_chat", "group_id", "g1"), properties);
    }
}
