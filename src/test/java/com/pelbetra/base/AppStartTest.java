/*
 * Checks what starting the app sets up, in the application Robolectric creates. The steps covered
 * are the presenter and component graph, the Twitter keys and the event emitted for a failed
 * upload. Push token sync on a new start and the presence client's start and stop with an activity
 * are checked too.
 */
package com.pelbetra.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.utils.realtime.PresenceClient;
import com.twitter.sdk.android.core.Twitter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class AppStartTest extends AppTestBase {

    @Test
    public void startBuildsTheGraphAndRunsInitListenAndSync() throws Exception {
        assertNotNull(app.getApplicationPresenter());
        assertNotNull(component.accountsService());
        // init: Twitter got the configured keys.
        assertEquals("TWITTER_CONSUMER_KEY", Twitter.getConfig().getTwitterAuthConfig().getConsumerKey());

        // listen: a failed upload becomes UPLOAD_FAILED.
        addAndSignIn("1");
        // Uploading this zero-length file is expected to fail; both callbacks are empty, so only
        // the emitted event is checked.
        File empty = File.createTempFile("empty", ".png");
        component.uploadManager().upload(empty).subscribe(url -> { }, e -> { });
        idle();
        assertTrue(eventKeys().contains(ApplicationEvent.Key.UPLOAD_FAILED));

        // sync, at the next start of a signed-in app: the push token is sent.
        component.preferences().setFirebaseToken("push-1");
        // Destroying the application presenter and running onCreate again acts as a new start with
        // user 1 still signed in.
        app.getApplicationPresenter().onViewDestroyed();
        app.onCreate();
        idle();
        assertTrue(backend.pushTokens("1").contains("push-1"));
        Files.delete(empty.toPath());
    }

    @Test
    public void activityStartThenStopStartsAndEndsPresence() {
        addAndSignIn("1");
        PresenceClient presence = component.presenceClient();

        // Starting an activity starts presence for the signed-in user, who then counts as online;
        // stopping it ends listening.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(presence.isListening());
        assertTrue(presence.isOnline("1"));

        activity.stop();
        assertFalse(presence.isListening());
    }
}
