/*
 * Drives ConversationsPresenter against the backend with a recorder as its view, checking paging,
 * archiving, topic subscription and live updates. Each test signs in a user and gives it
 * conversations with user "2". The backend page size is set to 2, so three conversations arrive as
 * two pages.
 */
package com.pelbetra.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelbetra.base.contracts.ConversationsContract;
import com.pelbetra.base.models.ChatUser;
import com.pelbetra.base.presenters.ConversationsPresenter;
import com.pelbetra.base.rx.Action;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ConversationsPresenterTest extends AppTestBase {
    private final Calls calls = new Calls();

    private ConversationsPresenter conversations(String userId, String... ids) {
        addAndSignIn(userId);
        for (String id : ids) {
            backend.addConversation(id, userId, "2");
        }
        backend.setPageSize(2);
        return track(views.conversationsPresenter());
    }

    private ConversationsContract.View view() {
        return recorder(ConversationsContract.View.class, calls);
    }

    private List<String> pages() {
        // Turns each loaded page into its ids joined together, so a page of c then b reads "cb"
        // and an empty page reads "".
        return calls.<List<ChatUser>>all("onConversationsLoaded").stream()
                .map(page -> page.stream().map(ChatUser::getId).collect(joining())).collect(toList());
    }

    @Test
    public void conversationsPageAndArchive() {
        ConversationsPresenter presenter = conversations("1", "a", "b", "c");
        presenter.onViewAttached(view());
        presenter.loadConversations();
        idle();
        presenter.loadConversations();
        idle();
        // Three conversations with a page size of 2 give c and b first, then a.
        assertEquals(Arrays.asList("cb", "a"), pages());

        // The last page's first conversation is "a"; archiving it sets the backend flag, and the
        // view gets it back marked archived.
        presenter.archiveConversation(calls.<List<ChatUser>>last("onConversationsLoaded").get(0));
        idle();
        assertTrue(backend.conversation("a").get("archived").getAsBoolean());
        assertTrue(calls.<ChatUser>last("onConversationArchived").archived);
    }

    @Test
    public void attachSubscribesTheTopicAndListensOnce() {
        Set<String> topics = FirebaseMessaging.getInstance().getTopics();
        ConversationsPresenter presenter = conversations("61");
        // A group id subscribes that group's topic and an empty one subscribes nothing, while
        // attaching with no argument subscribes the user's direct-message topic "users-61-dms".
        presenter.onViewAttached(view(), "g-61");
        track(views.conversationsPresenter()).onViewAttached(view(), "");
        assertTrue(topics.contains("g-61"));
        assertFalse(topics.contains("users-61-dms") || topics.contains(""));
        track(views.conversationsPresenter()).onViewAttached(view());
        assertTrue(topics.contains("users-61-dms"));

        ChatUser chat = new ChatUser();
        // One chat goes through create, update and destroy actions while three attached views
        // listen.
        ChatUser.stream.onNext(new Action<>(Action.Key.CREATE, chat));
        ChatUser.stream.onNext(new Action<>(Action.Key.UPDATE, chat));
        ChatUser.stream.onNext(new Action<>(Action.Key.DESTROY, chat));
        idle();
        // two actions for each of the three views
        assertEquals(6, calls.count("onConversationUpdated"));
    }

    @Test
    public void pagingStopsAfterAnEmptyPageAndReloadStartsOver() {
        ConversationsPresenter presenter = conversations("1", "a", "b", "c");
        presenter.onViewAttached(view(), "");
        // Trace: the first load gives "cb", reload gives "cb" again, the next load gives "a" and
        // the one after gives an empty page. The fifth step, a load, makes no request and adds no
        // page. The final reload starts over with "cb", so six steps give five pages.
        for (Runnable step : new Runnable[]{presenter::loadConversations, presenter::reload,
                presenter::loadConversations, presenter::loadConversations, presenter::loadConversations,
                presenter::reload}) {
            step.run();
            idle();
        }
        assertEquals(Arrays.asList("cb", "cb", "a", "", "cb"), pages());
    }

    @Test
    public void archivingAnUnknownConversationReachesOnError() {
        ConversationsPresenter presenter = conversations("1");
        presenter.onViewAttached(view(), "");
        ChatUser unknown = new ChatUser();
        unknown.id = "zz";
        // The backend doesn't know the id, so the archive request fails; attaching with "" made no
        // view call, which leaves onError as the only call recorded.
        presenter.archiveConversation(unknown);
        idle();
        assertEquals(Arrays.asList("onError"), calls.names);
    }
}
