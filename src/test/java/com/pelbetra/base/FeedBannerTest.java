/*
 * Checks that dismissing a feed banner hides it only for the signed-in user. It also checks that
 * the record handler's chained insert, update and delete operations reach the Room database the
 * app reads. feed attaches a tracked FeedPresenter to a recorder, loads the banner and idles.
 * database opens the app's "honeycommb.db" file with main-thread queries allowed, so tests can
 * query it directly.
 */
package com.pelbetra.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.pelbetra.base.app.HoneycommbDatabase;
import com.pelbetra.base.contracts.FeedContract;
import com.pelbetra.base.models.FeedBanner;
import com.pelbetra.base.models.FeedBannerRecord;
import com.pelbetra.base.presenters.FeedPresenter;
import com.pelbetra.base.services.FeedBannerRecordHandler;

import org.junit.Test;

import java.util.Arrays;

public class FeedBannerTest extends AppTestBase {
    private final Calls calls = new Calls();

    private FeedPresenter feed() {
        FeedPresenter feed = track(views.feedPresenter());
        feed.onViewAttached(recorder(FeedContract.View.class, calls));
        feed.loadFeedBanner();
        idle();
        return feed;
    }

    private HoneycommbDatabase database() {
        return Room.databaseBuilder(app, HoneycommbDatabase.class, "honeycommb.db").allowMainThreadQueries().build();
    }

    @Test
    public void dismissedBannerIsHiddenForThatUserOnly() {
        backend.addFeedBanner("b1", "First");
        backend.addFeedBanner("b2", "Second");
        addAndSignIn("2");
        FeedPresenter feed = feed();
        // With two banners on the backend, the first one, b1, is displayed.
        FeedBanner banner = calls.last("displayBanner");
        assertEquals("b1", banner.getId());

        feed.dismissBanner(banner);
        idle();
        assertEquals(1, calls.count("onBannerDismissed"));
        HoneycommbDatabase database = database();
        // The dismissal is stored per user: user 2 now has b1.
        assertArrayEquals(new String[]{"b1"}, database.feedBannerRecordDao().listDismissedBannerIds("2"));
        database.close();
        feed.loadFeedBanner();
        idle();
        // Loading again displays no banner, so the display count stays at 1.
        assertEquals(1, calls.count("displayBanner"));

        // Switching to user 1, who has dismissed nothing, displays a banner again.
        addAndSignIn("1");
        feed.loadFeedBanner();
        idle();
        assertEquals(2, calls.count("displayBanner"));
    }

    @Test
    public void recordOperatorRunsQueuedOperationsOnExecute() {
        backend.addFeedBanner("b1", "First");
        addAndSignIn("1");
        HoneycommbDatabase database = database();
        FeedBannerRecordHandler handler = new FeedBannerRecordHandler(database, component.usersService());
        FeedBannerRecord a = new FeedBannerRecord("b1", "1");
        FeedBannerRecord b = new FeedBannerRecord("b2", "1");
        FeedBannerRecord c = new FeedBannerRecord("b3", "1");
        // c shares b's row id, so updating c rewrites that row with banner b3.
        c.id = b.id;

        handler.createModelOperator().insert(a).insert(b).execute();
        assertArrayEquals(new String[]{"b1", "b2"}, handler.listDismissedBannerIds());
        // the app's own presenter reads the same file
        feed();
        // b1, the backend's only banner, is dismissed for user 1, so the presenter displays
        // nothing.
        assertEquals(0, calls.count("displayBanner"));

        handler.createModelOperator().update(c).delete(a).execute();
        // After update(c) and delete(a), only the rewritten row b3 is left.
        assertArrayEquals(new String[]{"b3"}, handler.listDismissedBannerIds());
        handler.createModelOperator().deleteAll(Arrays.asList(c)).execute();
        assertEquals(0, handler.listDismissedBannerIds().length);
        database.close();
    }
}
