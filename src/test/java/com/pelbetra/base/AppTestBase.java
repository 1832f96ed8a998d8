/*
 * Gives each test a running app. Before each test it resets the shared backend server and the
 * realtime state, fetches the component graph and starts recording every application event. After
 * each test it destroys the presenters registered with track and the application presenter, then
 * stops recording. Helpers put users on the backend with matching tokens and sign them in through
 * the app's own services. idle drains the main looper so that queued main-thread work has run
 * before assertions. recorder builds view doubles whose calls land in a Calls log that tests query
 * by method name.
 */
package com.pelbetra.base;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.component.AppComponent;
import com.pelbetra.base.component.ViewComponent;
import com.pelbetra.base.models.AccessToken;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.presenters.BasePresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import io.ably.lib.realtime.AblyRealtime;
import io.reactivex.disposables.Disposable;

/**
 * Runs a test inside the app that Robolectric starts from the manifest, against the backend
 * replacement on the api_url port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server, started on the port of the configured API URL, serves the whole test
     * run; reset clears its data before each test.
     */
    protected static Backend backend;

    protected PotatoApplication app;
    protected AppComponent component;
    protected ViewComponent views;
    protected final List<ApplicationEvent<?>> events = new ArrayList<>();
    private final List<BasePresenter<?>> presenters = new ArrayList<>();
    private Disposable eventsDisposable;

    @Before
    public void setUpApp() {
        app = app();
        if (backend == null) {
            backend = new Backend(Uri.parse(app().getAppComponent().config().getApiUrl()).getPort());
            backend.start();
        }
        backend.reset();
        AblyRealtime.reset();

        component = app.getAppComponent();
        views = component.viewComponent().build();
        // Subscribed after the resets, so events holds only what was emitted from this point of
        // the test on.
        eventsDisposable = PotatoApplication.stream.subscribe(events::add);
    }

    private static PotatoApplication app() {
        return (PotatoApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDownApp() {
        // Presenters registered with track are destroyed here, so their subscriptions don't
        // outlive the test.
        for (BasePresenter<?> presenter : presenters) {
            presenter.onViewDestroyed();
        }
        app.getApplicationPresenter().onViewDestroyed();
        eventsDisposable.dispose();
    }

    /**
     * Puts a user with a token into the backend, in the root community "1" unless given.
     */
    protected void addUser(String id, String communityId) {
        // The community gets slug "c" + id and name "Community " + id, for example "c2" and
        // "Community 2", and the user's token "token-" + id is the same value signIn stores.
        backend.addCommunity(communityId, "c" + communityId, "Community " + communityId, "0/" + communityId);
        backend.addUser(id, "user" + id, communityId, "token-" + id);
    }

    /**
     * Signs the user in as the sign-in screen would: its token, then the current user.
     */
    protected void signIn(String id) {
        component.tokenService().setUserAccessToken(id, new AccessToken("token-" + id));
        component.accountsService().setUserId(id);
        // Runs the main-thread work queued by the user switch.
        idle();
    }

    protected void addAndSignIn(String id) {
        addUser(id, "1");
        signIn(id);
    }

    protected <P extends BasePresenter<?>> P track(P presenter) {
        presenters.add(presenter);
        return presenter;
    }

    protected static void idle() {
        // Runs everything queued on the paused main looper, so work posted through the Android
        // main-thread scheduler has finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<ApplicationEvent.Key> eventKeys() {
        List<ApplicationEvent.Key> keys = new ArrayList<>();
        for (ApplicationEvent<?> event : events) {
            keys.add(event.getKey());
        }
        return keys;
    }

    /**
     * A screen stand-in that records every call made on it.
     */
    protected static <V> V recorder(Class<V> type, Calls calls) {
        // Object's own methods are answered here instead of recorded: equality and hash code
        // follow identity, so a double works as a map key or set member, and toString gives the
        // interface's simple name.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return type.getSimpleName();
                default:
                    // Every other call is logged with its arguments, or an empty array when there
                    // are none, and returns null.
                    calls.add(method.getName(), args == null ? new Object[0] : args);
                    return null;
            }
        }));
    }

    /**
     * The calls a recorder saw, in order.
     */
    protected static class Calls {
        public final List<String> names = new ArrayList<>();
        public final List<Object[]> args = new ArrayList<>();

        /**
         * names and args grow together under the instance lock, so index i in one list matches
         * index i in the other.
         */
        synchronized void add(String name, Object[] arguments) {
            names.add(name);
            args.add(arguments);
        }

        public synchronized int count(String name) {
            int count = 0;
            for (String n : names) {
                count += n.equals(name) ? 1 : 0;
            }
            return count;
        }

        /**
         * The first argument of the last call of that name, or null.
         */
        @SuppressWarnings("unchecked")
        public synchronized <T> T last(String name) {
            // Searches from the end, and a call with no arguments yields null. Example: after
            // add("x", [a]) and add("x", [b]), last("x") is b and all("x") is [a, b].
            for (int i = names.size() - 1; i >= 0; i--) {
                if (names.get(i).equals(name)) {
                    return args.get(i).length == 0 ? null : (T) args.get(i)[0];
                }
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        public synchronized <T> List<T> all(String name) {
            List<T> values = new ArrayList<>();
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equals(name)) {
                    values.add(args.get(i).length == 0 ? null : (T) args.get(i)[0]);
                }
            }
            return values;
        }
    }
}
