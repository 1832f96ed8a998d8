/*
 * Checks DataStore persistence: values written by the running app or by a test come back from a
 * fresh instance reading the same file, key paths address single nested values, and gc evicts
 * stale entries and won't run twice in a row without resetGC. Each store pairs a JSON file in the
 * app's files directory with shared preferences of the same name. Each entry is a DataStoreItem
 * that wraps the value's own JSON together with a date and an eviction policy.
 */
package com.pelbetra.base;

import static com.pelbetra.base.utils.DataStore.DataStoreItem.EvictionPolicy.*;
import static org.junit.Assert.*;

import com.pelbetra.base.models.AccessToken;
import com.pelbetra.base.network.apis.*;
import com.pelbetra.base.services.*;
import com.pelbetra.base.utils.*;
import com.pelbetra.base.utils.DataStore.DataStoreItem;

import org.junit.Test;

import java.io.File;
import java.util.Date;

public class DataStoreTest extends AppTestBase {
    /**
     * One day in milliseconds, used to age entries.
     */
    private static final long DAY = 86_400_000L;

    private DataStore store(String name) {
        return new DataStore(new File(app.getFilesDir(), name + ".json"), app.getSharedPreferences(name, 0));
    }

    private static <T> T read(DataStore s, String key, Class<T> type) {
        // Two decodes: the key path holds the item's JSON string, and the item's obj holds the
        // value's JSON.
        DataStoreItem item = s.getGson().fromJson((String) s.getMap().getKeyPath(key), DataStoreItem.class);
        return s.getGson().fromJson(item.getObj(), type);
    }

    private static void put(DataStore s, String key, long age, DataStoreItem.EvictionPolicy policy) {
        // Writes an item whose date lies age milliseconds in the past.
        s.getMap().setKeyPath(key, s.getGson().toJson(new DataStoreItem(key, "1", new Date(System.currentTimeMillis() - age), policy)));
    }

    @Test
    public void servicesFindTheirStateAfterRestart() {
        // User 1 lives in community 2, so the community name read back must be "Community 2".
        addUser("1", "2");
        signIn("1");
        DataStore restarted = store("data_store");
        restarted.load();
        // APIs answer nothing: values come from the file
        UsersService users = new UsersService(recorder(UsersApi.class, new Calls()), restarted);

        // The services are built on the freshly loaded store, not the app's, so each value must
        // come from the file the running app wrote.
        assertEquals("token-1", new TokenService(restarted).getCurrentUserAccessToken().getAccessToken());
        assertEquals("user1", users.getCachedUser().username);
        assertEquals("1", users.getMyUsers().blockingFirst().get(0).getId());
        assertEquals("Community 2", new CommunitiesService(recorder(CommunitiesApi.class, new Calls()), restarted,
                component.config()).getCurrentCommunityBlocking().name);
    }

    @Test
    public void saveAndLoadKeepTypedNestedValuesAndRemoveDropsOne() {
        DataStore store = store("t");
        // Keys set through getPosts and getAccessTokens land under "posts." and "access_tokens."
        // in the full key path, as the reads below show.
        store.getPosts().set("7.title", "hi", NORMAL);
        store.getAccessTokens().set("1", new AccessToken("x"), NORMAL);
        store.save();

        DataStore loaded = store("t");
        loaded.load();
        assertEquals("hi", read(loaded, "posts.7.title", String.class));
        assertEquals("x", read(loaded, "access_tokens.1", AccessToken.class).getAccessToken());

        loaded.remove("posts.7.title");
        assertNull(loaded.getMap().getKeyPath("posts.7.title"));
    }

    @Test
    public void gcEvictsOnlyStaleNormalItemsAtMostDaily() {
        DataStore store = store("gc");
        KeyPathMap map = store.getMap();
        put(store, "posts.7.old", 15 * DAY, NORMAL);
        put(store, "posts.kept", 15 * DAY, KEEP);
        put(store, "posts.recent", 13 * DAY, NORMAL);
        // A NORMAL item 15 days old is evicted, while one 13 days old and a KEEP item 15 days old
        // both stay, so the age limit lies between 13 and 15 days.
        assertTrue(store.gc());
        assertNull(map.getKeyPath("posts.7.old"));
        assertNotNull(map.getKeyPath("posts.kept"));
        assertNotNull(map.getKeyPath("posts.recent"));

        put(store, "posts.7.old", 15 * DAY, NORMAL);
        // A second gc straight after the first returns false and evicts nothing; after resetGC the
        // next one runs again.
        assertFalse(store.gc());
        assertNotNull(map.getKeyPath("posts.7.old"));
        store.resetGC();
        assertTrue(store.gc());
        assertNull(map.getKeyPath("posts.7.old"));
    }
}
