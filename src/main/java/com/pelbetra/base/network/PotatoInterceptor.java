/*
 * OkHttp interceptor that fills in missing request headers and rewrites response caching and
 * cookies. For each call it reads the current user's access token, a lazily built user-agent
 * string and the default locale. The static helpers decide whether Authorization, User-Agent and
 * Accept-Language are added, and then the request goes down the chain. The response gets a
 * Cache-Control header chosen by current connectivity, and its Set-Cookie headers are copied into
 * the WebView cookie store. intercept is synchronized, so concurrent calls run one at a time and
 * share the cached user agent.
 */
package com.pelbetra.base.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.CookieManager;

import com.pelbetra.base.R;
import com.pelbetra.base.app.BasePotatoApplication;
import com.pelbetra.base.models.AccessToken;
import com.pelbetra.base.utils.NetworkUtils;
import com.pelbetra.base.utils.TextUtils;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PotatoInterceptor implements Interceptor {

    /**
     * 60 seconds of freshness while online; 28 days (2,419,200 seconds) of tolerated staleness
     * while offline.
     */
    private static final long NETWORK_AVAILABLE_AGE = TimeUnit.MINUTES.toSeconds(1);
    private static final long NETWORK_UNAVAILABLE_AGE = TimeUnit.DAYS.toSeconds(28);

    private static final String HEADER_SET_COOKIE = "Set-Cookie";

    private static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    private static final String HEADER_CACHE_CONTROL = "Cache-Control";
    private static final String HEADER_USER_AGENT = "User-Agent";

    /**
     * Matches any single character that is not an ASCII letter or digit; used to blank out
     * punctuation in the app name.
     */
    private static final String REGEX_SPECIAL_CHAR = "[^a-zA-Z0-9]";

    private ConnectivityManager connectivityManager;
    private BasePotatoApplication application;
    private String userAgent;

    public PotatoInterceptor(ConnectivityManager connectivityManager, BasePotatoApplication application) {
        this.connectivityManager = connectivityManager;
        this.application = application;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public synchronized Response intercept(Chain chain) throws IOException {
        final Request.Builder requestBuilder = chain.request().newBuilder();

        // The helpers look for existing headers on the unmodified original request but write into
        // the builder, so a header the caller already set is detected and kept.
        addAuthIfNecessary(getUserAccessToken(), chain.request(), requestBuilder);
        addUserAgent(getUserAgent(), chain.request(), requestBuilder);
        addAcceptLanguage(getLanguage(), chain.request(), requestBuilder);

        Response response = chain.proceed(requestBuilder.build());

        // Connectivity is checked after the response arrives, so the directive reflects the
        // network state at that moment; header() replaces any Cache-Control the server sent.
        if (isNetworkAvailable()) {
            response = response.newBuilder()
                    .header(HEADER_CACHE_CONTROL, "public, max-age=" + NETWORK_AVAILABLE_AGE)
                    .build();
        } else {
            response = response.newBuilder()
                    .header(HEADER_CACHE_CONTROL, "public, only-if-cached, max-stale=" + NETWORK_UNAVAILABLE_AGE)
                    .build();
        }

        syncCookies(response);

        return response;
    }

    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private AccessToken getUserAccessToken() {
        return application.getAppComponent().tokenService().getCurrentUserAccessToken();
    }

    private String getUserAgent() {
        if (userAgent == null) {
            String appName = application.getString(R.string.app_name);

            if (!TextUtils.isEmpty(appName)) {
                // Example: "My App!" becomes "My App " and trim gives "My App"; an empty name is
                // left as it is.
                appName = appName.replaceAll(REGEX_SPECIAL_CHAR, " ").trim();
            }

            final String packageName = application.getPackageName();
            // Example result for package a.b.c on SDK level 30: "My App/1.50.8 (a.b.c; build:327;
            // Android 30) okhttp/4.9.1".
            userAgent = String.format(
                    Locale.US,
                    "%1$s/%2$s (%3$s; build:%4$d; Android %5$d) %6$s",
                    appName,
                    "1.50.8",
                    packageName,
                    327,
                    Build.VERSION.SDK_INT,
                    String.format(Locale.US, "okhttp/%1$s", "4.9.1")
            );
        }

        return userAgent;
    }

    private Locale getLanguage() {
        return Locale.getDefault();
    }

    private void syncCookies(Response response) {
        // Every Set-Cookie header is parsed; for each parsed cookie carrying a Domain attribute,
        // the whole raw header string is stored under that domain, and cookies without a domain
        // are skipped.
        for (String setCookie : response.headers(HEADER_SET_COOKIE)) {
            List<HttpCookie> cookies = HttpCookie.parse(setCookie);

            if (!cookies.isEmpty()) {
                for (HttpCookie cookie : cookies) {
                    if (!TextUtils.isEmpty(cookie.getDomain())) {
                        CookieManager.getInstance().setCookie(cookie.getDomain(), setCookie);
                    }
                }
            }
        }
    }

    /**
     * Adds a bearer Authorization header only when the token has a non-empty value and the request
     * has no Authorization header yet; returns whether it added one.
     */
    static boolean addAuthIfNecessary(AccessToken accessToken, Request request, Request.Builder requestBuilder) {
        if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
            if (TextUtils.isEmpty(request.header("Authorization"))) {
                requestBuilder.addHeader("Authorization", NetworkUtils.getBearerAuthString(accessToken));

                return true;
            }
        }

        return false;
    }

    static boolean addUserAgent(String userAgent, Request request, Request.Builder requestBuilder) {
        if (TextUtils.isEmpty(request.header(HEADER_USER_AGENT))) {
            requestBuilder.addHeader(HEADER_USER_AGENT, userAgent);

            return true;
        }

        return false;
    }

    static boolean addAcceptLanguage(Locale locale, Request request, Request.Builder requestBuilder) {
        final String headerValue = request.header(HEADER_ACCEPT_LANGUAGE);

        // Locale's constructor lowercases the language, so a header "EN" with default language
        // "en" counts as a match and nothing is added.
        if (headerValue != null && locale.getLanguage().equals(new Locale(headerValue).getLanguage())) {
            return false;
        }

        // Only the language code is sent, for example "fr" for a French locale with any region;
        // addHeader appends, so a differing existing value stays alongside it.
        requestBuilder.addHeader(HEADER_ACCEPT_LANGUAGE, locale.getLanguage());
        return true;
    }
}
