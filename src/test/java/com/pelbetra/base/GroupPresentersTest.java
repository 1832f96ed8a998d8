/*
 * Tests the group page, group feed and group member presenters against the fake backend. Before
 * each test user 1 is signed in and group g1 exists. page() attaches, loads the group and then
 * publishes a permission change, so every page run also checks that the change is passed on;
 * feed() only attaches. All presenters report into one shared Calls recorder, and ids() reduces
 * posts and group users to their ids.
 */
package com.pelbetra.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.contracts.GroupFeedContract;
import com.pelbetra.base.contracts.GroupMemberContract;
import com.pelbetra.base.contracts.GroupViewContract;
import com.pelbetra.base.models.Group;
import com.pelbetra.base.models.GroupUser;
import com.pelbetra.base.models.Post;
import com.pelbetra.base.models.User;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.presenters.GroupFeedPresenter;
import com.pelbetra.base.presenters.GroupMemberPresenter;
import com.pelbetra.base.presenters.GroupViewPresenter;
import com.pelbetra.base.rx.Action;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

public class GroupPresentersTest extends AppTestBase {
    private final Calls calls = new Calls();

    @Before
    public void seed() {
        addAndSignIn("1");
        backend.addGroup("g1", "One");
    }

    /**
     * Calls idle() twice so the group load finishes before the permission event is sent and
     * handled.
     */
    private GroupViewPresenter page(String groupId) {
        GroupViewPresenter p = track(views.groupViewPresenter());
        p.onViewAttached(recorder(GroupViewContract.View.class, calls), groupId);
        p.loadGroup();
        idle();
        PotatoApplication.stream.onNext(new ApplicationEvent<>(ApplicationEvent.Key.CHANGED_PERMISSION_SET));
        idle();
        return p;
    }

    private GroupFeedPresenter feed(String groupId) {
        GroupFeedPresenter p = track(views.groupFeedPresenter());
        p.onViewAttached(recorder(GroupFeedContract.View.class, calls), groupId);
        idle();
        return p;
    }

    /**
     * Lists recurse, a Post becomes its id, and anything else is treated as a GroupUser and
     * becomes its user's id.
     */
    private static Object ids(Object o) {
        return o instanceof List ? ((List<?>) o).stream().map(GroupPresentersTest::ids).collect(Collectors.toList())
                : o instanceof Post ? ((Post) o).id : ((GroupUser) o).user.id;
    }

    @Test
    public void groupPageLoadsGroupAndPassesPermissionChanges() {
        GroupViewPresenter p = page("g1");
        assertEquals("g1", calls.<Group>last("onGroupLoaded").getId());
        // The loaded group is also kept as the presenter's cached group.
        assertEquals("g1", p.getCachedGroup().getId());
        assertEquals(1, calls.count("onPermissionSetChanged"));
        p.loadGroupJoinRequest();
        idle();
        assertEquals("g1", calls.<Group>last("onGroupJoinRequestLoaded").getId());
    }

    @Test
    public void groupPageWithoutIdDoesNothingAndUnknownIdFails() {
        // With no group id nothing reaches the view, not even the permission change that page()
        // publishes.
        assertNull(page(null).getCachedGroup());
        assertTrue(calls.names.isEmpty());
        page("nope");
        // An unknown group id reaches onError as an HttpException with code 404.
        assertEquals(404, calls.<HttpException>last("onError").code());
    }

    @Test
    public void groupFeedPagesGroupPostsByMaxIdAndReloads() {
        backend.setPageSize(2);
        for (String id : asList("p1", "p2", "p3")) {
            backend.addPost(id, "1", "g1", null, id);
        }
        GroupFeedPresenter p = feed("g1");
        // Attaching alone loads the group before any posts are requested.
        assertEquals("g1", calls.<Group>last("onGroupLoaded").getId());
        for (int i = 0; i < 4; i++) {
            p.loadMorePosts();
            idle();
        }
        // Four loads give three pages: p3 p2, then p1, then empty. The fourth load displays
        // nothing because paging stopped.
        assertEquals(asList(asList("p3", "p2"), asList("p1"), asList()), ids(calls.all("displayPosts")));
        p.reload();
        idle();
        p.loadMorePosts();
        idle();
        assertEquals(1, calls.count("onReloadComplete"));
        // The reload shows the first page again and the following load continues with p1, which
        // are display calls 3 and 4.
        assertEquals(asList(asList("p3", "p2"), asList("p1")), ids(calls.all("displayPosts").subList(3, 5)));
    }

    @Test
    public void groupFeedTakesOnlyThisGroupsRootPostsLive() {
        backend.addPost("p1", "1", "g1", null, "body");
        backend.addPost("r1", "1", "g1", "p1", "reply");
        backend.addPost("x1", "1", "g2", null, "other");
        GroupFeedPresenter p = feed("g1");
        // Of a root post in g1, a reply in g1 and a root post in g2, only p1 is shown.
        p.getPosts(asList("p1", "r1", "x1"));
        idle();
        Post created = new Post();
        created.id = "p9";
        created.groupId = "g1";
        Post.stream.accept(new Action<>(Action.Key.CREATE, created));
        // The live CREATE for g1 is shown; the DESTROY that follows adds no addOrUpdatePost.
        Post.stream.accept(new Action<>(Action.Key.DESTROY, created));
        idle();
        assertEquals(asList("p1", "p9"), ids(calls.all("addOrUpdatePost")));
    }

    @Test
    public void groupFeedDropsForbiddenAndReportsOtherErrors() throws Exception {
        GroupFeedPresenter p = feed("nope");
        assertEquals(404, calls.<HttpException>last("onError").code());
        // A 403 fed straight to the error consumer is not shown. The later failing load adds the
        // second onError, which brings the count to 2.
        p.errorConsumer.accept(new HttpException(Response.error(403, ResponseBody.create("{}", null))));
        p.loadMorePosts();
        idle();
        assertEquals(2, calls.count("onError"));
    }

    @Test
    public void groupMembersSearchPagesAndFollowToggles() {
        backend.setPageSize(2);
        for (String id : asList("2", "3", "4", "5")) {
            // Users 2 to 4 are named "user2" to "user4" and user 5 is "bob", so "user" matches
            // three members and "bob" matches one.
            backend.addUser(id, id.equals("5") ? "bob" : "user" + id, "1", null);
            backend.addGroupMember("g1", id);
        }
        GroupMemberPresenter p = track(views.groupMemberPresenter());
        p.onViewAttached(recorder(GroupMemberContract.View.class, calls), "g1");
        for (int i = 0; i < 6; i++) { // first, 3 appends, reset, new query
            // For i = 0 to 5 the flags are (false, true), (true, false) three times, (false, true)
            // and (false, false), with "bob" only on the last call. The third append finds nothing
            // left and draws nothing.
            p.search(i == 5 ? "bob" : "user", i % 4 != 0 && i < 5, i % 4 == 0, null);
            idle();
        }
        assertEquals(asList(asList("2", "3"), asList("4"), asList(),
                asList("2", "3"), asList("5")), ids(calls.all("drawSearch")));

        User bob = calls.<List<GroupUser>>last("drawSearch").get(0).user;
        p.follow(bob);
        idle();
        assertTrue(backend.follows("1", "5"));
        assertTrue(calls.<User>last("drawUserChange").isFollowing());
        // Following the user returned by drawUserChange again unfollows them on the backend and in
        // the view.
        p.follow(calls.last("drawUserChange"));
        idle();
        assertFalse(backend.follows("1", "5") || calls.<User>last("drawUserChange").isFollowing());
    }
}
