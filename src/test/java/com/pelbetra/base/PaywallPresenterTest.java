/*
 * Tests PaywallPresenter. paywall() seeds three paywalls on group 5, two for view and one for
 * post, then attaches a recording view for the given HRN and action; callers then call getPaywall
 * and idle(). grant() replaces user 1's permission set with a single view permission and calls
 * idle(), which drives the presenter's close path. seen() reads whether customer "c" is marked as
 * having seen the membership promo.
 */
package com.pelbetra.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.gson.JsonParser;
import com.pelbetra.base.contracts.PaywallContract;
import com.pelbetra.base.models.AccessToken;
import com.pelbetra.base.models.Paywall;
import com.pelbetra.base.presenters.PaywallPresenter;
import com.pelbetra.base.utils.HRN;

import org.junit.Test;

public class PaywallPresenterTest extends AppTestBase {
    /**
     * Field initializer, so each test instance starts with an empty recorder.
     */
    private final Calls calls = new Calls();

    private PaywallPresenter paywall(String hrn, String action) {
        backend.addPaywall("p1", "hrn:group:5", "view", "membership", "u1");
        backend.addPaywall("p2", "hrn:group:5", "view", "basic", "u2");
        backend.addPaywall("p3", "hrn:group:5", "post", "basic", "u3");
        PaywallPresenter p = track(views.paywallPresenter());
        p.onViewAttached(recorder(PaywallContract.View.class, calls), new HRN(hrn), action);
        return p;
    }

    private static boolean seen() {
        return backend.customer("c").get("seen_membership_promo").getAsBoolean();
    }

    private static void grant(String hrn) {
        backend.setPermissionSet("1", JsonParser.parseString("[{\"action\":\"view\",\"hrn\":\"" + hrn + "\"}]").getAsJsonArray());
        idle();
    }

    @Test
    public void showsFirstPaywallAndClosesOnlyWhenThatPermissionIsGranted() {
        addAndSignIn("1");
        paywall("hrn:group:5", "view").getPaywall(true);
        idle();
        // The view gets the first view paywall for the group, p1, not p2.
        assertEquals("p1", calls.<Paywall>last("onPaywallLoaded").id);
        // A permission on another group leaves the paywall open; only view on group 5 closes it.
        grant("hrn:group:6");
        assertEquals(0, calls.count("onClose"));
        grant("hrn:group:5");
        assertTrue(calls.count("onClose") > 0);
    }

    @Test
    public void membershipPromoIsMarkedOnlyFromUpgradeButtonWithCustomer() {
        addUser("1", "1");
        backend.setBillingCustomer("1", "c");
        signIn("1");
        // Three loads, none of which marks the promo: the first passes false, the second asks for
        // the post action and the third is for group 9, which has no paywall, so the last result
        // is null.
        paywall("hrn:group:5", "view").getPaywall(false);
        paywall("hrn:group:5", "post").getPaywall(true);
        paywall("hrn:group:9", "view").getPaywall(true);
        idle();
        assertEquals(3, calls.count("onPaywallLoaded"));
        assertNull(calls.last("onPaywallLoaded"));
        assertFalse(seen());

        // Only true together with a matching view paywall sets the flag, both on the backend and
        // on the cached user's billing customer.
        paywall("hrn:group:5", "view").getPaywall(true);
        idle();
        assertTrue(seen());
        assertTrue(component.usersService().getCachedUser().getBillingCustomer().seenMembershipPromo);
        assertEquals("p1", calls.<Paywall>last("onPaywallLoaded").id);
    }

    @Test
    public void failedLoadReportsAndNeverCloses() {
        addAndSignIn("1");
        // A bad token makes the load fail; the real token is restored before the checks.
        component.tokenService().setUserAccessToken("1", new AccessToken("bad"));
        paywall("hrn:group:5", "view").getPaywall(false);
        idle();
        component.tokenService().setUserAccessToken("1", new AccessToken("token-1"));
        assertEquals(1, calls.count("onPaywallFailed"));
        grant("hrn:group:5");
        // After a failed load, even the matching permission neither closes the view nor loads a
        // paywall.
        assertEquals(0, calls.count("onClose") + calls.count("onPaywallLoaded"));
    }

    @Test
    public void openUrlAddsFreshTokenAndGivenPermission() {
        addAndSignIn("1");
        PaywallPresenter p = paywall("hrn:group:5", "view");
        // The first URL keeps its own query a=b and gains the permission HRN and action. The
        // second, given nulls, gains only one parameter, the token.
        p.openURL("http://pay/1?a=b", new HRN("hrn:group:7"), "post");
        p.openURL("http://pay/1", null, null);
        idle();
        Uri first = Uri.parse(calls.all("onOpenUrl").get(0).toString());
        Uri second = Uri.parse(calls.last("onOpenUrl"));
        assertEquals("b hrn:group:7 post", first.getQueryParameter("a") + " "
                + first.getQueryParameter("permission[hrn]") + " " + first.getQueryParameter("permission[action]"));
        assertEquals(1, second.getQueryParameterNames().size());
        // Each openURL gets its own short-lived token, so the two differ.
        assertNotEquals(first.getQueryParameter("short_lived_token"), second.getQueryParameter("short_lived_token"));
    }
}
