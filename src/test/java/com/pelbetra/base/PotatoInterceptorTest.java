/*
 * Tests the headers and cache rules the app's HTTP client applies, checked through the headers the
 * fake backend last received and the headers of the returned response. get() sends a GET for
 * users/me with extra headers given as name and value pairs. It closes the response and returns
 * it, because only the code and headers are read.
 */
package com.pelbetra.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.*;
import android.os.Build;
import android.webkit.CookieManager;

import org.junit.Test;

import java.util.*;

import okhttp3.*;

public class PotatoInterceptorTest extends AppTestBase {

    private Response get(String... headers) throws Exception {
        // Headers.of takes alternating names and values, so callers pass an even number of
        // strings.
        Request request = new Request.Builder().url(backend.url() + "api/v1/users/me").headers(Headers.of(headers)).build();
        try (Response r = component.okHttpClient().newCall(request).execute()) {
            return r;
        }
    }

    private List<String> sent(String name) {
        // Header names are looked up in lower case.
        return backend.lastRequestHeaders().get(name);
    }

    @Test
    public void requestsCarryTokenAgentAndLanguage() throws Exception {
        addAndSignIn("1");
        Response response = get();
        assertEquals(200, response.code());
        assertEquals(Arrays.asList("Bearer token-1"), sent("authorization"));
        assertEquals(Arrays.asList("Potato/1.50.8 (com.pelbetra.base; build:327; Android " + Build.VERSION.SDK_INT
                + ") okhttp/4.9.1"), sent("user-agent"));
        assertEquals(Arrays.asList(Locale.getDefault().getLanguage()), sent("accept-language"));
        // When online, the response carries a one-minute public cache rule.
        assertEquals("public, max-age=60", response.header("Cache-Control"));
    }

    @Test
    public void noTokenWhenSignedOutAndCallerHeadersAreKept() throws Exception {
        addUser("1", "1");
        addUser("2", "1");
        Locale locale = Locale.getDefault();
        // Switches the default locale to France; the finally block restores it so later tests keep
        // theirs.
        Locale.setDefault(Locale.FRANCE);
        try {
            assertEquals(401, get().code());
            // Users exist but none is signed in, so no Authorization header is sent and the
            // request gets 401.
            assertNull(sent("authorization"));
            assertEquals(Arrays.asList("fr"), sent("accept-language"));

            signIn("1");
            // Authorization and User-Agent set by the caller are sent as given, not replaced.
            assertEquals(200, get("Authorization", "Bearer token-2", "User-Agent", "mine").code());
            assertEquals(Arrays.asList("Bearer token-2"), sent("authorization"));
            assertEquals(Arrays.asList("mine"), sent("user-agent"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void offlineResponsesMayUseStaleCache() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        // 2419200 seconds is 28 days of allowed staleness when offline.
        String offline = "public, only-if-cached, max-stale=2419200";
        assertEquals(offline, get().header("Cache-Control"));
        shadowOf(cm).setActiveNetworkInfo(null);
        // Having no active network counts as offline just like a disconnected one.
        assertEquals(offline, get().header("Cache-Control"));
    }

    @Test
    public void onlyCookiesWithDomainReachCookieManager() throws Exception {
        CookieManager cookies = CookieManager.getInstance();
        // Clears cookies first so the first check starts from none.
        cookies.removeAllCookies(null);
        backend.setCookieHeader("a=1; Path=/");
        get();
        // A cookie without a Domain attribute never reaches the CookieManager.
        assertFalse(cookies.hasCookies());

        backend.setCookieHeader("b=2; Domain=example.com; Path=/");
        get();
        assertEquals("b=2", cookies.getCookie("example.com"));
    }
}
