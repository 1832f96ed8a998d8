/*
 * Checks that the community and user reach Sentry's scope and the Adjust, AppsFlyer and Mixpanel
 * SDKs, both when the app restarts after a cached sign-in and when IntegrationsManager receives
 * them later. It also checks that a restart with Build.MODEL set to XT320 leaves Sentry disabled.
 * Two helpers turn the SDK state into strings so that each check is one assertEquals.
 */
package com.pelbetra.base;

import static org.junit.Assert.*;

import android.os.Build;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelbetra.base.client.IntegrationsManager;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.User;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import io.sentry.Sentry;

public class SentryIntegrationTest extends AppTestBase {

    /**
     * Joins the community_id and community_ancestry contexts and the user id with spaces; with no
     * user, the last part prints as null.
     */
    private static String scope() {
        StringBuilder s = new StringBuilder();
        Sentry.configureScope(scope -> s.append(scope.getContexts().get("community_id")).append(' ')
                .append(scope.getContexts().get("community_ancestry")).append(' ')
                .append(scope.getUser() == null ? null : scope.getUser().getId()));
        return s.toString();
    }

    /**
     * AppsFlyer's additional data and customer user id are joined with no space, so
     * {community_id=1}41 is that map followed by id 41.
     */
    private String others() {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(app, "MIXPANEL_TOKEN", false);
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        return Adjust.getSessionParameters() + " " + appsFlyer.getAdditionalData() + appsFlyer.getCustomerUserId() + " "
                + mixpanel.getDistinctId();
    }

    private void restart() {
        // Tearing down the presenter before onCreate reruns startup on the same app, so startup
        // reads the cached community and user.
        app.getApplicationPresenter().onViewDestroyed();
        app.onCreate();
    }

    @Test
    public void startTagsSentryAndIntegrationsWithCachedCommunityAndUser() {
        addAndSignIn("41");
        restart();
        assertEquals("{value=1} {value=0/1} 41", scope());
        assertEquals("{community_id=1, user_id=41} {community_id=1}41 41", others());
    }

    @Test
    public void laterCommunityAndUserReachSentryAndIntegrations() {
        Community community = new Community("9");
        community.ancestry = "0/9";
        User user = new User();
        user.id = "42";
        IntegrationsManager.getInstance().integrateCommunity(community);
        IntegrationsManager.getInstance().integrateUser(user);
        assertEquals("{value=9} {value=0/9} 42", scope());
        assertEquals("{community_id=9, user_id=42} {community_id=9}42 42", others());
    }

    @Test
    public void fakeDeviceDoesNotInitSentry() {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "XT320"); // Robolectric resets it
        // Closing first means isEnabled reflects only the restart's init, not a Sentry left
        // enabled by earlier setup.
        Sentry.close();
        restart();
        assertFalse(Sentry.isEnabled());
    }
}
