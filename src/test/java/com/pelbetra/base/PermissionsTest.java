/*
 * Tests how permission sets and ability rules reach the app and take effect. Permission sets are
 * stored per user in preferences and fetched or pushed from the backend; ability configs load at
 * start and on a user change. Helpers write JSON with single quotes, build one-entry permission
 * arrays, parse sets with the app's Gson and query the permissions service.
 */
package com.pelbetra.base;

import static org.junit.Assert.*;

import com.google.gson.*;
import com.pelbetra.base.contracts.FeedContract;
import com.pelbetra.base.models.*;
import com.pelbetra.base.network.ApplicationEvent.Key;
import com.pelbetra.base.utils.HRN;

import org.junit.Test;

import java.util.*;

import io.ably.lib.realtime.AblyRealtime;

public class PermissionsTest extends AppTestBase {
    /**
     * One ability rule whose subject is Post.
     */
    private static final String RULE = "[{'subject':'Post'}]";

    /**
     * Turns single quotes into double quotes, so "[{'subject':'Post'}]" becomes
     * [{"subject":"Post"}].
     */
    private static JsonArray arr(String json) {
        return JsonParser.parseString(json.replace('\'', '"')).getAsJsonArray();
    }

    private static JsonArray perm(String action, String hrn) {
        return arr("[{'action':'" + action + "','hrn':'" + hrn + "'}]");
    }

    private PermissionSet set(String action, String hrn) {
        return component.gson().fromJson("{\"permissions\":" + perm(action, hrn) + "}", PermissionSet.class);
    }

    private boolean can(String action, String hrn) {
        return component.permissionsService().can(action, new HRN(hrn));
    }

    private String storedHrn() {
        // HRN of the first permission in user 1's stored set.
        return component.preferences().getPermissionSet("1").permissions.get(0).hrn;
    }

    private String subject() {
        return component.ability().getConfig().get(0).subject;
    }

    private String name() {
        return component.usersService().getCachedUser().username;
    }

    @Test
    public void syncAppliesStoredSetAtOnceThenServerSet() {
        addUser("1", "1");
        backend.setPermissionSet("1", perm("read", "hrn:group:*"));
        component.tokenService().setUserAccessToken("1", new AccessToken("token-1"));
        component.accountsService().setUserId("1");
        assertFalse(can("read", "hrn:group:5")); // CHANGED_USER synced, server set not delivered yet
        idle();
        assertTrue(can("read", "hrn:group:5"));
        // The wildcard hrn:group:* allows read on group 5 but not write on it, and nothing on
        // posts.
        assertFalse(can("write", "hrn:group:5"));
        assertFalse(can("read", "hrn:post:5"));

        component.preferences().setPermissionSet("1", set("write", "hrn:post:1"));
        events.clear();
        // sync applies the stored set right away; after idle() the server set replaces it and is
        // written back to preferences with exactly one CHANGED_PERMISSION_SET event.
        component.permissionsService().sync(component.usersService().getCachedUser());
        assertTrue(can("write", "hrn:post:1"));
        idle();
        assertFalse(can("write", "hrn:post:1"));
        assertTrue(can("read", "hrn:group:5"));
        assertEquals("hrn:group:*", storedHrn());
        assertEquals(List.of(Key.CHANGED_PERMISSION_SET), eventKeys());
    }

    @Test
    public void applicationSyncNeedsAnAccessToken() {
        addAndSignIn("1");
        component.preferences().setPermissionSet("1", set("write", "hrn:post:1"));
        component.tokenService().removeUserAccessToken("1");
        app.getApplicationPresenter().sync();
        // With no access token sync does not apply the stored set; once a token exists it applies
        // with no idle().
        assertFalse(can("write", "hrn:post:1"));
        component.tokenService().setUserAccessToken("1", new AccessToken("token-1"));
        app.getApplicationPresenter().sync();
        assertTrue(can("write", "hrn:post:1"));
    }

    @Test
    public void permissionsChangedFetchesUserAndAppliesSet() {
        addAndSignIn("1");
        backend.addUser("1", "renamed", "1", "token-1");
        events.clear();
        backend.setPermissionSet("1", perm("read", "hrn:group:*"));
        // Pushing a new set, with no idle(), refetches the user, applies and stores the set and
        // emits CHANGED_PERMISSION_SET.
        assertEquals("renamed", name());
        assertTrue(can("read", "hrn:group:5"));
        assertEquals("hrn:group:*", storedHrn());
        assertTrue(eventKeys().contains(Key.CHANGED_PERMISSION_SET));
    }

    @Test
    public void abilitiesChangedStoresUserAndReplacesConfigUnlessEmpty() {
        addAndSignIn("1");
        backend.addUser("1", "renamed", "1", "token-1");
        // An ability change stores the refetched user and replaces the config with the one rule.
        backend.setAbilities("1", arr(RULE));
        assertEquals("renamed", name());
        assertEquals("Post", subject());
        // An empty rule list followed by a bare abilities_changed message leaves the one rule in
        // place.
        backend.setAbilities("1", new JsonArray());
        new AblyRealtime("t", "x").channels.get("users:1").publish("abilities_changed", "{}");
        assertEquals(1, component.ability().getConfig().size());
    }

    @Test
    public void countsReachFeedAndListenerFollowsNewUserOnce() {
        addAndSignIn("1");
        addUser("2", "1");
        Calls calls = new Calls();
        track(views.feedPresenter()).onViewAttached(recorder(FeedContract.View.class, calls));
        backend.publishNotificationCounts("1", 3);
        idle();
        signIn("2");
        backend.publishNotificationCounts("1", 4);
        backend.publishNotificationCounts("2", 5);
        idle();
        // User 1's count 3 arrives, then after switching users only user 2's 5 does. There is one
        // call each, so the listener was moved to the new user, not added a second time.
        assertEquals(List.of(3, 5), calls.all("onChatIndicatorUpdated"));
    }

    @Test
    public void abilitiesLoadAtStartAndAfterUserChange() {
        addAndSignIn("1");
        addUser("2", "1");
        backend.setAbilities("2", arr(RULE)); // nobody listens on users:2 yet
        assertTrue(component.ability().getConfig().isEmpty());
        signIn("2");
        assertEquals("Post", subject());

        // Empties the config and restarts the application so the start path has to load the rule
        // again.
        component.ability().setConfig(new ArrayList<>());
        app.getApplicationPresenter().onViewDestroyed();
        app.onCreate();
        idle();
        assertEquals("Post", subject());
    }
}
