/*
 * Tests FeedPresenter against the fake backend. Each test signs in user 1, seeds posts, attaches a
 * recording view and calls idle() before asserting. The recorder stores every view call in a Calls
 * object that the helpers read back. Live changes are pushed as Actions or ApplicationEvents onto
 * the model streams, and the test then checks which of them reach the view. The page size is 2, so
 * posts 1 to 3 come back as pages "32", "1" and then an empty page.
 */
package com.pelbetra.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.contracts.FeedContract;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.NotificationCounts;
import com.pelbetra.base.models.Post;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.presenters.FeedPresenter;
import com.pelbetra.base.rx.Action;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class FeedPresenterTest extends AppTestBase {
    /**
     * Field initializer, so every test instance starts with its own empty recorder.
     */
    private final Calls calls = new Calls();

    /**
     * Signs in user 1 and adds each id as a post by user 1 with no group, parent or body. It then
     * attaches the recorder and runs idle(), so the work done on attach is finished before the
     * test acts.
     */
    private FeedPresenter feed(String... postIds) {
        addAndSignIn("1");
        for (String id : postIds) {
            backend.addPost(id, "1", null, null, null);
        }
        // Two per page: with posts 1, 2 and 3 the first page is "32", the second "1" and the third
        // empty.
        backend.setPageSize(2);
        FeedPresenter feed = track(views.feedPresenter());
        feed.onViewAttached(recorder(FeedContract.View.class, calls));
        idle();
        return feed;
    }

    /**
     * Fetches the post through the app's post service and blocks until its first value arrives, so
     * callers get a full Post rather than a bare id.
     */
    private Post post(String id) {
        return component.postService().post(id).blockingFirst();
    }

    /**
     * Builds a Post with only id and parentId set. A null key skips publishing, which gives a post
     * the backend has never seen.
     */
    private static Post send(Action.Key key, String id, String parentId) {
        Post post = new Post();
        post.id = id;
        post.parentId = parentId;
        if (key != null) {
            Post.stream.accept(new Action<>(key, post));
        }
        return post;
    }

    /**
     * Turns each displayPosts call into its post ids joined together, for example posts 3 and 2
     * become "32" and an empty page becomes "".
     */
    private List<String> pages() {
        return calls.<List<Post>>all("displayPosts").stream()
                .map(page -> page.stream().map(post -> post.id).collect(joining())).collect(toList());
    }

    @Test
    public void feedPagesAndLikesAPost() {
        FeedPresenter feed = feed("1", "2", "3");
        feed.loadMorePosts();
        idle();
        feed.loadMorePosts();
        idle();
        // Newest first: the first load shows posts 3 and 2, the second shows post 1.
        assertEquals(Arrays.asList("32", "1"), pages());

        feed.likePost(post("1"));
        idle();
        assertEquals(Arrays.asList("1"), backend.likers("1"));
        assertEquals("1", calls.<Post>last("onPostLiked").id);
    }

    @Test
    public void pagingStopsAfterAnEmptyPageAndReloadStartsOverListeningOnce() {
        FeedPresenter feed = feed("1", "2", "3");
        // Trace: load "32", reload "32", load "1", load "" and then a load that displays nothing
        // because paging stopped, then reload "32". That is six steps but five pages.
        for (Runnable step : new Runnable[]{feed::loadMorePosts, feed::reload, feed::loadMorePosts,
                feed::loadMorePosts, feed::loadMorePosts, feed::reload}) {
            step.run();
            idle();
        }
        assertEquals(Arrays.asList("32", "32", "1", "", "32"), pages());
        assertEquals(2, calls.count("onReloadComplete"));
        // After two reloads a single CREATE must produce one addOrUpdatePost; two would mean each
        // reload added another listener.
        send(Action.Key.CREATE, "9", null);
        idle();
        assertEquals(1, calls.count("addOrUpdatePost"));
    }

    @Test
    public void likeTogglesOnTheBackendAndLogsAnalytics() {
        FeedPresenter feed = feed("1");
        feed.likePost(post("1"));
        idle();
        feed.likePost(post("1"));
        idle();
        // The second like undoes the first, and analytics records both in order as post id plus
        // event name.
        assertEquals(0, backend.likers("1").size());
        assertEquals(Arrays.asList("1liked", "1unliked"), backend.events().stream()
                .map(e -> e.get("post_id").getAsString() + e.get("event").getAsString()).collect(toList()));
    }

    @Test
    public void postActionsChangeTheBackendAndShowTheServersPost() {
        FeedPresenter feed = feed("1", "2", "3");
        feed.toggleFeature(post("2"));
        idle();
        assertTrue(backend.post("2").get("featured").getAsBoolean());
        // The view gets the post as the server returned it, with featured now true, and toggling
        // that copy turns it off again.
        Post shown = calls.last("addOrUpdatePost");
        assertTrue(shown.featured);
        feed.toggleFeature(shown);
        idle();
        assertFalse(backend.post("2").get("featured").getAsBoolean());

        feed.changePostSubscription(post("2"), true);
        idle();
        assertTrue(post("2").subscribed);
        feed.changePostSubscription(post("2"), false);
        idle();
        assertFalse(post("2").subscribed);

        // Flag and delete are both started before one idle(), and each must produce its own
        // callback.
        feed.flagPost(post("2"));
        feed.deletePost(post("1"));
        idle();
        assertEquals("2", backend.flags().get(0).get("post_id").getAsString());
        assertNull(backend.post("1"));
        assertEquals(2, calls.count("onPostFlagged") + calls.count("onPostDeleted"));

        // Rewrites post 3 on the backend, so the last shown post must carry the new body rather
        // than a cached one.
        backend.addPost("3", "1", null, null, "edited");
        int shownBefore = calls.count("addOrUpdatePost");
        feed.getPosts(Arrays.asList("2", "3"));
        idle();
        assertEquals(shownBefore + 2, calls.count("addOrUpdatePost"));
        assertEquals("edited", calls.<Post>last("addOrUpdatePost").body);
    }

    @Test
    public void backendErrorsReachTheView() {
        FeedPresenter feed = feed("1");
        // Id "404" exists only locally, so each backend call made with it fails.
        Post unknown = send(null, "404", null);
        feed.likePost(unknown);
        feed.deletePost(unknown);
        feed.flagPost(unknown);
        feed.toggleFeature(unknown);
        feed.changePostSubscription(unknown, true);
        feed.getPosts(Arrays.asList("1", "404"));
        idle();
        // Five post actions plus getPosts make six errors. getPosts shows nothing even though post
        // 1 exists, because one of its ids fails.
        assertEquals(6, calls.count("onError"));
        assertEquals(0, calls.count("addOrUpdatePost"));

        backend.reset(); // no token: the page fails
        feed.reload();
        idle();
        // A failed reload reports displayError and never signals completion.
        assertEquals(1, calls.count("displayError"));
        assertEquals(0, calls.count("onReloadComplete"));
        // a failed reload listens again
        send(Action.Key.CREATE, "9", null);
        idle();
        assertEquals(1, calls.count("addOrUpdatePost"));
    }

    @Test
    public void liveChangesReachTheView() {
        // Only two of the five post actions are expected to reach addOrUpdatePost.
        feed();
        send(Action.Key.CREATE, "8", null);
        send(Action.Key.UPDATE, "8", null);
        send(Action.Key.DESTROY, "8", null);
        send(Action.Key.CREATE, "9", "8");
        send(Action.Key.UPDATE, "9", "8");
        backend.addCommunity("5", "c5", "Community 5", "0/5");
        // Choosing community 5 as current must load it into the view.
        component.communitiesService().setCurrentCommunityId("5");
        NotificationCounts counts = new NotificationCounts();
        counts.chats = 4;
        // Counts are sent as both UPDATE and CREATE, yet the view is expected to get the chat
        // count 4 only once.
        NotificationCounts.stream.onNext(new Action<>(Action.Key.UPDATE, counts));
        NotificationCounts.stream.onNext(new Action<>(Action.Key.CREATE, counts));
        PotatoApplication.stream.onNext(new ApplicationEvent<>(ApplicationEvent.Key.CHANGED_PERMISSION_SET));
        // UPLOAD_FAILED must not count as a permission change; only the event before it does.
        PotatoApplication.stream.onNext(new ApplicationEvent<>(ApplicationEvent.Key.UPLOAD_FAILED, "x"));
        idle();
        assertEquals(2, calls.count("addOrUpdatePost"));
        assertEquals("5", calls.<Community>last("onCommunityLoaded").getId());
        assertEquals(Arrays.asList(4), calls.all("onChatIndicatorUpdated"));
        assertEquals(1, calls.count("onPermissionSetChanged"));
    }
}
