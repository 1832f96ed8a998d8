/*
 * Checks how AccountsService switches between signed-in users and communities, and what it emits
 * on the application event stream while doing so. Each test starts from signInTwo: user 1 is in
 * community 1, user 2 is in community 2, and user 2 is current. current() reports the pair as user
 * id, "@", community id, as in "2@2".
 */
package com.pelbetra.base;

import static com.pelbetra.base.network.ApplicationEvent.Key.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.modals.*;
import com.pelbetra.base.services.AccountsService;

import org.junit.Test;

import java.util.*;

import io.reactivex.disposables.Disposable;

public class AccountsServiceTest extends AppTestBase {

    private String current() {
        return component.usersService().getCachedUser().id + "@" + component.communitiesService().getCurrentCommunityBlocking().id;
    }

    private void signInTwo() {
        addAndSignIn("1");
        addUser("2", "2");
        signIn("2");
    }

    @Test
    public void setUserIdSwitchesUserAndCommunityOnce() {
        signInTwo();
        TermsOfServiceModal.cache.put("1", true);
        CustomFieldsModal.cache.put("1", true);
        List<Boolean> cleared = new ArrayList<>();
        // Records, at the moment CHANGED_USER is emitted, whether both modal caches were already
        // empty.
        Disposable d = PotatoApplication.stream.filter(e -> e.getKey() == CHANGED_USER)
                .subscribe(e -> cleared.add(TermsOfServiceModal.cache.isEmpty() && CustomFieldsModal.cache.isEmpty()));
        events.clear();
        Intent intent = new Intent("open");

        // The intent handed to setUserId comes back as the value of the second event,
        // NAVIGATION_RESET_MAIN.
        assertTrue(component.accountsService().setUserId("1", intent, true));
        d.dispose();
        assertEquals("1@1", current());
        assertEquals(Arrays.asList(true), cleared); // empty at CHANGED_USER
        assertEquals(Arrays.asList(CHANGED_USER, NAVIGATION_RESET_MAIN), eventKeys());
        assertSame(intent, events.get(1).getVal());

        // Choosing the user who is already current returns false, emits nothing and leaves the
        // refilled cache alone.
        TermsOfServiceModal.cache.put("1", true);
        assertFalse(component.accountsService().setUserId("1"));
        assertEquals(2, events.size());
        assertFalse(TermsOfServiceModal.cache.isEmpty());
    }

    @Test
    public void emptyIdFallsBackToRootCommunityWithWelcome() {
        signInTwo();
        events.clear();
        // An empty id switches no user, but the community falls back to "1" and the welcome screen
        // is requested.
        assertFalse(component.accountsService().setUserId(""));
        assertEquals("1", component.communitiesService().getCurrentCommunityBlocking().getId());
        assertEquals(Arrays.asList(NAVIGATION_RESET_WELCOME), eventKeys());
        assertFalse(component.accountsService().setCommunityId("1")); // already current
    }

    @Test
    public void communitySwitchesOnlyToAnotherSignedInCommunity() {
        signInTwo();
        // User 3 exists only on the backend and is never signed in, so its id "3" and slug "c3"
        // are refused just like an unknown slug, with no event and no change.
        addUser("3", "3");
        AccountsService accounts = component.accountsService();
        events.clear();

        assertFalse(accounts.setCommunityId("3"));
        assertFalse(accounts.setCommunitySlug("c3"));
        assertFalse(accounts.setCommunitySlug("unknown"));
        assertTrue(events.isEmpty());
        assertEquals("2@2", current());

        // Slugs follow the "c" + id pattern from addUser.
        assertTrue(accounts.setCommunitySlug("c1"));
        assertEquals("1@1", current());
        assertTrue(accounts.setCommunityId("2"));
        assertEquals("2@2", current());
    }

    @Test
    public void removeUserDeletesPushAndAccessTokensThenNextUserOrWelcome() {
        signInTwo();
        component.preferences().setFirebaseToken("push-2");
        // Sends the push token of the current user, 2, to the backend.
        component.pushTokenService().sync(true);
        assertEquals(1, backend.pushTokens("2").size());
        events.clear();

        // Removing user 2 deletes its push token and moves on to the remaining user 1, so the main
        // screen is reset instead of the welcome screen.
        component.accountsService().removeCurrentUser();
        assertTrue(backend.pushTokens("2").isEmpty());
        assertEquals("1@1", current());
        assertTrue(eventKeys().contains(NAVIGATION_RESET_MAIN));
        assertFalse(eventKeys().contains(NAVIGATION_RESET_WELCOME));

        // With no user left, the last event requests the welcome screen.
        component.accountsService().removeUser("1");
        assertNull(component.usersService().getCachedUser());
        assertEquals(NAVIGATION_RESET_WELCOME, eventKeys().get(eventKeys().size() - 1));
        // Making user 2's id current again only to look up its token shows that the access token
        // was removed as well.
        component.usersService().setCurrentUserId("2");
        assertNull(component.tokenService().getCurrentUserAccessToken());
    }
}
