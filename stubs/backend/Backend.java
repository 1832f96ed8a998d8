// Stand-in for the app's backend, which can't be had here: an in-memory HTTP server on localhost.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.ably.lib.realtime.AblyRealtime;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.regex.*;

/**
 * In-memory replacement for the app's HTTP API (the endpoints of the Retrofit interfaces in
 * {@code com.pelbetra.base.network.apis}), served by a JDK {@link HttpServer} on 127.0.0.1.
 * Records are Gson {@link JsonObject}s with snake_case keys, kept in insertion-ordered maps keyed by
 * id (newest last). All state is guarded by this instance's monitor; realtime messages are published
 * on the in-process {@link AblyRealtime} stand-in only after that monitor is released, because
 * listeners may call back into this server over HTTP.
 */
public class Backend {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final Set<String> COMPUTED_POST_KEYS = Set.of("id", "likes_count", "user_like", "subscribed");

    /** An error a handler raises; it becomes a response {@code {"error": message}}. */
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message, null, false, false);
            this.status = status;
        }
    }

    /** A response: a JSON body (null for none) or raw bytes, plus work to run once the lock is released. */
    private record Reply(int status, JsonElement body, byte[] raw, String type, Runnable after) {
        static Reply of(int status, JsonElement body) {
            return new Reply(status, body, null, JSON_TYPE, null);
        }

        static Reply ok(JsonElement body) {
            return of(200, body);
        }

        static Reply empty() {
            return of(204, null);
        }

        Reply then(Runnable work) {
            return new Reply(status, body, raw, type, work);
        }
    }

    /** A matched request: requester id (null outside /api/v1), path match, query, body and headers. */
    private record Req(String me, Matcher path, Map<String, String> query, byte[] body,
                       Map<String, List<String>> headers) {
        String id(int group) {
            return decode(path.group(group), true);
        }

        /** A query parameter, or null when absent or empty. */
        String q(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return new JsonObject();
            }
            try {
                JsonElement element = JsonParser.parseString(text);
                if (element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
            } catch (JsonParseException ignored) {
                // falls through to 400
            }
            throw new HttpError(400, "invalid json");
        }
    }

    private interface Handler {
        Reply handle(Req req);
    }

    private record Route(String method, Pattern pattern, Handler handler) {
    }

    /** A stored upload. */
    private record Upload(byte[] data, String contentType) {
    }

    private final int port;
    private final List<Route> routes = new ArrayList<>();
    private final AblyRealtime realtime = new AblyRealtime("backend", "backend");
    private HttpServer server;
    private ExecutorService executor;

    private int pageSize = 10;
    private String cookieHeader;
    private Map<String, List<String>> lastHeaders = new LinkedHashMap<>();

    private final Map<String, JsonObject> communities = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> customers = new LinkedHashMap<>();
    private final Map<String, String> customerOfUser = new HashMap<>();
    private final Map<String, JsonObject> posts = new LinkedHashMap<>();
    private final Map<String, JsonObject> likes = new LinkedHashMap<>();
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<String, Set<String>> members = new HashMap<>();
    private final Map<String, JsonObject> chats = new LinkedHashMap<>();
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();
    private final Map<String, JsonObject> conversations = new LinkedHashMap<>();
    private final Map<String, String> conversationOwner = new HashMap<>();
    private final Map<String, JsonObject> banners = new LinkedHashMap<>();
    private final Map<String, JsonObject> paywalls = new LinkedHashMap<>();
    private final Map<String, JsonArray> permissionSets = new HashMap<>();
    private final Map<String, JsonArray> abilitySets = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, Set<String>> pushTokens = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> flags = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();

    public Backend(int port) {
        this.port = port;
        routes();
    }

    // ---------------------------------------------------------------- lifecycle

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Clears every record and restores the defaults (page size 10, no cookie). */
    public synchronized void reset() {
        for (Map<?, ?> map : List.<Map<?, ?>>of(communities, users, tokens, customers, customerOfUser, posts, likes,
                subscriptions, groups, members, chats, messages, conversations, conversationOwner, banners,
                paywalls, permissionSets, abilitySets, follows, pushTokens, uploads)) {
            map.clear();
        }
        events.clear();
        flags.clear();
        reports.clear();
        lastHeaders = new LinkedHashMap<>();
        pageSize = 10;
        cookieHeader = null;
    }

    /** The base URL, ending in a slash; uses the bound port when started on port 0. */
    public String url() {
        HttpServer s = server;
        return "http://localhost:" + (s != null ? s.getAddress().getPort() : port) + "/";
    }

    public synchronized void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** When non-null, every response carries this Set-Cookie header. */
    public synchronized void setCookieHeader(String value) {
        this.cookieHeader = value;
    }

    // ---------------------------------------------------------------- seeding

    public synchronized JsonObject addCommunity(String id, String slug, String name, String ancestry) {
        return put(communities, obj("id", id, "slug", slug, "name", name, "ancestry", ancestry));
    }

    public synchronized JsonObject addUser(String id, String username, String communityId, String token) {
        put(users, obj("id", id, "username", username, "community_id", communityId));
        if (token != null) {
            tokens.put(token, id);
        }
        return userOut(users.get(id), null);
    }

    /** Gives the user a billing customer {id, seen_membership_promo: false}; returns the customer. */
    public synchronized JsonObject setBillingCustomer(String userId, String customerId) {
        JsonObject customer = new JsonObject();
        customer.addProperty("id", customerId);
        customer.addProperty("seen_membership_promo", false);
        customers.put(customerId, customer);
        customerOfUser.put(userId, customerId);
        return customer.deepCopy();
    }

    public synchronized JsonObject addPost(String id, String userId, String groupId, String parentId, String body) {
        JsonObject post = obj("id", id, "user_id", userId, "group_id", groupId, "parent_id", parentId,
                "body", body, "post_type", "text");
        post.addProperty("ancestry_depth", parentId == null ? 0 : 1);
        post.addProperty("featured", false);
        post.addProperty("sponsored", false);
        posts.put(id, post);
        return postOut(post, null);
    }

    public synchronized JsonObject addGroup(String id, String name) {
        return put(groups, obj("id", id, "name", name));
    }

    /** Adds a member; returns the group user {id: "groupId-userId", user}. */
    public synchronized JsonObject addGroupMember(String groupId, String userId) {
        members.computeIfAbsent(groupId, k -> new LinkedHashSet<>()).add(userId);
        JsonObject user = users.get(userId);
        JsonObject groupUser = obj("id", groupId + "-" + userId);
        groupUser.add("user", user == null ? JsonNull.INSTANCE : userOut(user, null));
        return groupUser;
    }

    public synchronized JsonObject addChat(String chatId, String groupId) {
        return put(chats, obj("id", chatId, "group_id", groupId, "channel_name", "chats:" + chatId));
    }

    public synchronized JsonObject addChatMessage(String id, String chatId, String userId, String text) {
        return put(messages, obj("id", id, "chat_id", chatId, "user_id", userId, "text", text,
                "gif", null, "image_url", null));
    }

    public synchronized JsonObject addConversation(String id, String ownerUserId, String otherUserId) {
        JsonObject conversation = obj("id", id, "user_id", otherUserId,
                "username", str(users.get(otherUserId), "username"));
        conversation.addProperty("archived", false);
        conversationOwner.put(id, ownerUserId);
        return put(conversations, conversation);
    }

    public synchronized JsonObject addFeedBanner(String id, String title) {
        return put(banners, obj("id", id, "title", title));
    }

    public synchronized JsonObject addPaywall(String id, String hrn, String action, String paywallType, String url) {
        return put(paywalls, obj("id", id, "hrn", hrn, "action", action, "paywall_type", paywallType, "url", url));
    }

    /** Stores the permissions and publishes "permissions_changed" on "users:&lt;userId&gt;". */
    public JsonObject setPermissionSet(String userId, JsonArray permissions) {
        JsonObject payload = new JsonObject();
        synchronized (this) {
            JsonArray stored = permissions == null ? new JsonArray() : permissions.deepCopy();
            permissionSets.put(userId, stored);
            payload.add("permissions", stored.deepCopy());
        }
        publish("users:" + userId, "permissions_changed", GSON.toJson(payload));
        return payload.deepCopy();
    }

    /** Stores the abilities and publishes "abilities_changed" on "users:&lt;userId&gt;". */
    public JsonObject setAbilities(String userId, JsonArray abilities) {
        JsonObject payload = new JsonObject();
        synchronized (this) {
            JsonArray stored = abilities == null ? new JsonArray() : abilities.deepCopy();
            abilitySets.put(userId, stored);
            JsonObject user = users.get(userId);
            payload.add("user", user == null ? JsonNull.INSTANCE : userOut(user, null));
            payload.add("abilities", stored.deepCopy());
        }
        publish("users:" + userId, "abilities_changed", GSON.toJson(payload));
        return payload.deepCopy();
    }

    /** Publishes "notification_counts_update" {"chats": n} on "users:&lt;userId&gt;". */
    public JsonObject publishNotificationCounts(String userId, int chats) {
        JsonObject payload = new JsonObject();
        payload.addProperty("chats", chats);
        publish("users:" + userId, "notification_counts_update", GSON.toJson(payload));
        return payload;
    }

    // ---------------------------------------------------------------- inspection (copies)

    public synchronized JsonObject post(String id) {
        JsonObject post = id == null ? null : posts.get(id);
        return post == null ? null : postOut(post, null);
    }

    public synchronized JsonObject user(String id) {
        JsonObject user = id == null ? null : users.get(id);
        return user == null ? null : userOut(user, null);
    }

    public synchronized boolean follows(String userId, String targetId) {
        return has(follows, userId, targetId);
    }

    public synchronized Set<String> pushTokens(String userId) {
        return new LinkedHashSet<>(pushTokens.getOrDefault(userId, Set.of()));
    }

    public synchronized List<JsonObject> events() {
        return copies(events);
    }

    public synchronized List<JsonObject> flags() {
        return copies(flags);
    }

    public synchronized List<JsonObject> reports() {
        return copies(reports);
    }

    /** The chat's messages, oldest first. */
    public synchronized List<JsonObject> chatMessages(String chatId) {
        return copies(filter(messages.values(), message -> Objects.equals(chatId, str(message, "chat_id"))));
    }

    /** Upload ids, oldest first. */
    public synchronized List<String> uploads() {
        return new ArrayList<>(uploads.keySet());
    }

    public synchronized JsonObject customer(String customerId) {
        JsonObject customer = customerId == null ? null : customers.get(customerId);
        return customer == null ? null : customer.deepCopy();
    }

    /** Headers (names lower-cased) of the most recent request, recorded before auth. */
    public synchronized Map<String, List<String>> lastRequestHeaders() {
        Map<String, List<String>> copy = new LinkedHashMap<>();
        lastHeaders.forEach((name, values) -> copy.put(name, new ArrayList<>(values)));
        return copy;
    }

    public synchronized JsonObject conversation(String id) {
        JsonObject conversation = id == null ? null : conversations.get(id);
        return conversation == null ? null : conversation.deepCopy();
    }

    /** Ids of the users who like the post, in the order they liked it. */
    public synchronized List<String> likers(String postId) {
        List<String> result = new ArrayList<>();
        filter(likes.values(), like -> Objects.equals(postId, str(like, "post_id")))
                .forEach(like -> result.add(str(like, "user_id")));
        return result;
    }

    // ---------------------------------------------------------------- routes

    private void on(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private void routes() {
        String v1 = "/api/v1/";
        String id = "([^/]+)";

        on("GET", v1 + "feed_banners", r -> Reply.ok(array(banners.values())));

        // posts
        on("GET", v1 + "posts", r -> Reply.ok(postArray(page(newest(posts.values(), p -> str(p, "parent_id") == null
                && matches(p, "user_id", r.q("user_id")) && matches(p, "group_id", r.q("group_id"))),
                r.q("max_id")), r.me())));
        on("GET", v1 + "posts/" + id, r -> Reply.ok(postOut(find(posts, r.id(1)), r.me())));
        on("PATCH", v1 + "posts/" + id, r -> {
            JsonObject post = find(posts, r.id(1));
            JsonObject changes = r.json();
            if (changes.size() == 1 && changes.has("post") && changes.get("post").isJsonObject()) {
                changes = changes.getAsJsonObject("post");
            }
            for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
                if (!COMPUTED_POST_KEYS.contains(change.getKey())) {
                    post.add(change.getKey(), change.getValue().deepCopy());
                }
            }
            return Reply.ok(postOut(post, r.me()));
        });
        on("DELETE", v1 + "posts/" + id, r -> {
            find(posts, r.id(1));
            deletePost(r.id(1));
            return Reply.empty();
        });
        on("POST", v1 + "posts/" + id + "/subscription", r -> {
            JsonObject post = find(posts, r.id(1));
            subscriptions.computeIfAbsent(r.id(1), k -> new LinkedHashSet<>()).add(r.me());
            return Reply.ok(postOut(post, r.me()));
        });
        on("DELETE", v1 + "posts/" + id + "/subscription", r -> {
            JsonObject post = find(posts, r.id(1));
            subscriptions.getOrDefault(r.id(1), new HashSet<>()).remove(r.me());
            return Reply.ok(postOut(post, r.me()));
        });
        on("GET", v1 + "posts/" + id + "/likes", r -> {
            find(posts, r.id(1));
            List<JsonObject> list = likesOf(r.id(1));
            if ("desc".equalsIgnoreCase(r.q("order"))) {
                Collections.reverse(list);
            }
            return Reply.ok(array(after(list, r.q("after"), Integer.MAX_VALUE)));
        });
        on("POST", v1 + "posts/" + id + "/likes", r -> {
            find(posts, r.id(1));
            for (JsonObject like : likesOf(r.id(1))) {
                if (r.me().equals(str(like, "user_id"))) {
                    return Reply.of(201, like.deepCopy());
                }
            }
            JsonObject like = obj("id", uuid(), "post_id", r.id(1), "user_id", r.me());
            return Reply.of(201, put(likes, like));
        });
        on("DELETE", v1 + "posts/" + id + "/likes", r -> {
            JsonObject post = find(posts, r.id(1));
            likes.values().removeIf(l -> r.id(1).equals(str(l, "post_id")) && r.me().equals(str(l, "user_id")));
            return Reply.ok(postOut(post, r.me()));
        });
        on("GET", v1 + "groups/" + id + "/posts", r -> {
            String groupId = str(find(groups, r.id(1)), "id");
            return Reply.ok(postArray(page(newest(posts.values(), p -> str(p, "parent_id") == null
                    && groupId.equals(str(p, "group_id"))), r.q("max_id")), r.me()));
        });
        on("POST", v1 + "flags", r -> {
            JsonObject body = r.json();
            find(posts, str(body, "post_id"));
            JsonObject flag = obj("post_id", str(body, "post_id"));
            flag.add("reason", body.has("reason") ? body.get("reason").deepCopy() : JsonNull.INSTANCE);
            flag.addProperty("user_id", r.me());
            flags.add(flag);
            return Reply.empty();
        });

        // users
        on("GET", v1 + "users/me", r -> Reply.ok(userOut(find(users, r.me()), r.me())));
        on("GET", v1 + "users/" + id, r -> Reply.ok(userOut(find(users, r.id(1)), r.me())));
        on("POST", v1 + "users/" + id + "/follow", r -> {
            find(users, r.id(1));
            follows.computeIfAbsent(r.me(), k -> new LinkedHashSet<>()).add(r.id(1));
            return Reply.empty();
        });
        on("DELETE", v1 + "users/" + id + "/follow", r -> {
            find(users, r.id(1));
            follows.getOrDefault(r.me(), new HashSet<>()).remove(r.id(1));
            return Reply.empty();
        });

        // communities
        on("GET", v1 + "communities", r -> Reply.ok(array(filter(communities.values(),
                c -> r.q("slug") != null && r.q("slug").equals(str(c, "slug"))))));
        on("GET", v1 + "communities/" + id, r -> Reply.ok(find(communities, r.id(1)).deepCopy()));

        // groups
        on("GET", v1 + "groups/" + id, r -> Reply.ok(find(groups, r.id(1)).deepCopy()));
        on("GET", v1 + "groups/" + id + "/chat", r -> {
            find(groups, r.id(1));
            List<JsonObject> found = filter(chats.values(), c -> r.id(1).equals(str(c, "group_id")));
            if (found.isEmpty()) {
                throw new HttpError(404, "not found");
            }
            return Reply.ok(found.get(0).deepCopy());
        });
        on("GET", v1 + "groups/" + id + "/members", r -> {
            String groupId = str(find(groups, r.id(1)), "id");
            String query = r.q("q") == null ? "" : r.q("q").toLowerCase(Locale.ROOT);
            List<JsonObject> list = new ArrayList<>();
            for (String userId : members.getOrDefault(groupId, Set.of())) {
                JsonObject user = users.get(userId);
                String username = user == null ? null : str(user, "username");
                if (user != null && (username == null ? "" : username.toLowerCase(Locale.ROOT)).contains(query)) {
                    JsonObject groupUser = obj("id", groupId + "-" + userId);
                    groupUser.add("user", userOut(user, r.me()));
                    list.add(groupUser);
                }
            }
            return Reply.ok(array(page(list, r.q("max_id"))));
        });

        // chats
        on("GET", v1 + "chats/" + id + "/messages", r -> {
            String chatId = str(find(chats, r.id(1)), "id");
            return Reply.ok(array(page(newest(messages.values(), m -> chatId.equals(str(m, "chat_id"))),
                    r.q("max_id"))));
        });
        on("POST", v1 + "chats/" + id + "/messages", r -> {
            JsonObject chat = find(chats, r.id(1));
            JsonObject body = r.json();
            JsonObject message = obj("id", uuid(), "chat_id", str(chat, "id"), "user_id", r.me());
            for (String key : List.of("text", "gif", "image_url")) {
                message.add(key, body.has(key) ? body.get(key).deepCopy() : JsonNull.INSTANCE);
            }
            put(messages, message);
            String channel = str(chat, "channel_name");
            String data = GSON.toJson(message);
            return Reply.of(201, message.deepCopy()).then(() -> publish(channel, "message", data));
        });
        on("POST", v1 + "chats/" + id + "/messages/" + id + "/report", r -> {
            find(chats, r.id(1));
            JsonObject message = find(messages, r.id(2));
            if (!r.id(1).equals(str(message, "chat_id"))) {
                throw new HttpError(404, "not found");
            }
            JsonObject body = r.json();
            JsonObject report = obj("chat_id", r.id(1), "message_id", r.id(2));
            report.add("reason", body.has("reason") ? body.get("reason").deepCopy() : JsonNull.INSTANCE);
            report.addProperty("user_id", r.me());
            reports.add(report);
            return Reply.empty();
        });

        // direct messages
        on("GET", v1 + "direct_messages", r -> Reply.ok(array(page(newest(conversations.values(),
                c -> r.me().equals(conversationOwner.get(str(c, "id")))
                        && !c.get("archived").getAsBoolean()), r.q("max_id")))));
        on("POST", v1 + "direct_messages/" + id + "/archive", r -> {
            JsonObject conversation = find(conversations, r.id(1));
            if (!r.me().equals(conversationOwner.get(r.id(1)))) {
                throw new HttpError(404, "not found");
            }
            conversation.addProperty("archived", true);
            return Reply.ok(conversation.deepCopy());
        });

        // paywalls and billing
        on("GET", v1 + "paywalls", r -> Reply.ok(array(filter(paywalls.values(),
                p -> r.q("hrn") != null && r.q("hrn").equals(str(p, "hrn"))
                        && r.q("action") != null && r.q("action").equals(str(p, "action"))))));
        on("PATCH", v1 + "billing/customers/" + id, r -> {
            JsonObject customer = find(customers, r.id(1));
            String seen = parsePairs(new String(r.body(), StandardCharsets.UTF_8))
                    .get("customer[seen_membership_promo]");
            if (seen != null) {
                customer.addProperty("seen_membership_promo", "true".equalsIgnoreCase(seen) || "1".equals(seen));
            }
            return Reply.ok(customer.deepCopy());
        });

        // tokens and permissions
        on("POST", v1 + "short_lived_tokens", r -> Reply.ok(obj("token", uuid())));
        on("POST", v1 + "realtime/token", r -> Reply.ok(obj("token", uuid(), "client_id", r.me())));
        on("GET", v1 + "permission_set", r -> {
            JsonObject set = new JsonObject();
            JsonArray permissions = permissionSets.get(r.me());
            set.add("permissions", permissions == null ? new JsonArray() : permissions.deepCopy());
            return Reply.ok(set);
        });
        on("GET", v1 + "abilities", r -> {
            JsonArray abilities = abilitySets.get(r.me());
            return Reply.ok(abilities == null ? new JsonArray() : abilities.deepCopy());
        });

        // push tokens and events
        on("POST", v1 + "push_tokens", r -> {
            String token = str(r.json(), "token");
            if (token == null || token.isEmpty()) {
                throw new HttpError(422, "token is missing");
            }
            pushTokens.computeIfAbsent(r.me(), k -> new LinkedHashSet<>()).add(token);
            return Reply.empty();
        });
        on("DELETE", v1 + "push_tokens/" + id, r -> {
            Set<String> own = pushTokens.get(r.me());
            if (own == null || !own.remove(r.id(1))) {
                throw new HttpError(404, "not found");
            }
            return Reply.empty();
        });
        on("POST", v1 + "events", r -> {
            JsonObject event = r.json().deepCopy();
            event.addProperty("user_id", r.me());
            events.add(event);
            return Reply.empty();
        });

        // uploads
        on("POST", v1 + "uploads", r -> {
            Upload upload = filePart(r);
            if (upload == null) {
                throw new HttpError(422, "file is missing");
            }
            if (upload.data().length == 0) {
                throw new HttpError(422, "file is empty");
            }
            String uploadId = uuid();
            uploads.put(uploadId, upload);
            return Reply.of(201, obj("id", uploadId, "url", url() + "uploads/" + uploadId));
        });
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange exchange) {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            reply = dispatch(exchange, body);
        } catch (HttpError e) {
            reply = error(e.status, e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
            reply = error(500, String.valueOf(t));
        }
        if (reply.after() != null) {
            try {
                reply.after().run(); // the lock is not held here
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        try {
            send(exchange, reply);
        } catch (IOException | RuntimeException e) {
            // the client went away; nothing to do
        } finally {
            exchange.close();
        }
    }

    private Reply dispatch(HttpExchange exchange, byte[] body) {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parsePairs(exchange.getRequestURI().getRawQuery());
        Map<String, List<String>> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((name, values) ->
                headers.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).addAll(values));
        synchronized (this) {
            lastHeaders = headers;
            String me = null;
            if (path.startsWith("/api/v1/")) {
                List<String> auth = headers.get("authorization");
                String value = auth == null || auth.isEmpty() ? null : auth.get(0);
                if (value != null && value.regionMatches(true, 0, "Bearer ", 0, 7)) {
                    me = tokens.get(value.substring(7).trim());
                }
                if (me == null) {
                    return error(401, "unauthorized");
                }
            }
            for (Route route : routes) {
                Matcher matcher = route.pattern().matcher(path);
                if (route.method().equals(method) && matcher.matches()) {
                    return route.handler().handle(new Req(me, matcher, query, body, headers));
                }
            }
            return error(404, "not found");
        }
    }

    private void send(HttpExchange exchange, Reply reply) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        String cookie;
        synchronized (this) {
            cookie = cookieHeader;
        }
        if (cookie != null) {
            headers.add("Set-Cookie", cookie);
        }
        headers.set("Content-Type", reply.type());
        byte[] bytes = reply.raw() != null ? reply.raw()
                : reply.body() != null ? GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8) : null;
        if (bytes == null || bytes.length == 0) {
            exchange.sendResponseHeaders(reply.status(), -1);
            return;
        }
        exchange.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Reply error(int status, String message) {
        return Reply.of(status, obj("error", message));
    }

    private void publish(String channel, String name, String data) {
        realtime.channels.get(channel).publish(name, data);
    }

    // ---------------------------------------------------------------- helpers (callers hold the lock)

    private JsonObject postOut(JsonObject post, String me) {
        JsonObject out = post.deepCopy();
        String id = str(post, "id");
        int count = 0;
        boolean mine = false;
        for (JsonObject like : likes.values()) {
            if (Objects.equals(id, str(like, "post_id"))) {
                count++;
                mine |= me != null && me.equals(str(like, "user_id"));
            }
        }
        out.addProperty("likes_count", count);
        out.addProperty("user_like", mine);
        out.addProperty("subscribed", has(subscriptions, id, me));
        return out;
    }

    private JsonArray postArray(List<JsonObject> list, String me) {
        JsonArray array = new JsonArray();
        for (JsonObject post : list) {
            array.add(postOut(post, me));
        }
        return array;
    }

    private JsonObject userOut(JsonObject user, String me) {
        JsonObject out = user.deepCopy();
        String id = str(user, "id");
        out.addProperty("following", has(follows, me, id));
        JsonObject customer = customers.get(customerOfUser.get(id));
        out.add("billing_customer", customer == null ? JsonNull.INSTANCE : customer.deepCopy());
        return out;
    }

    private List<JsonObject> likesOf(String postId) {
        return filter(likes.values(), like -> postId.equals(str(like, "post_id")));
    }

    private void deletePost(String id) {
        posts.remove(id);
        likes.values().removeIf(like -> id.equals(str(like, "post_id")));
        subscriptions.remove(id);
        for (String other : new ArrayList<>(posts.keySet())) {
            if (id.equals(str(posts.get(other), "parent_id"))) {
                deletePost(other);
            }
        }
    }

    /** Newest-first list of the records that pass the filter. */
    private static List<JsonObject> newest(Collection<JsonObject> records, Predicate<JsonObject> keep) {
        List<JsonObject> list = filter(records, keep);
        Collections.reverse(list);
        return list;
    }

    private static List<JsonObject> filter(Collection<JsonObject> records, Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : records) {
            if (keep.test(record)) {
                list.add(record);
            }
        }
        return list;
    }

    private List<JsonObject> page(List<JsonObject> ordered, String maxId) {
        return after(ordered, maxId, pageSize);
    }

    /** Up to limit items that follow the item with id cursor (from the start when null; none when unknown). */
    private static List<JsonObject> after(List<JsonObject> ordered, String cursor, int limit) {
        int start = 0;
        if (cursor != null) {
            start = -1;
            for (int i = 0; i < ordered.size() && start < 0; i++) {
                if (cursor.equals(str(ordered.get(i), "id"))) {
                    start = i + 1;
                }
            }
            if (start < 0) {
                return new ArrayList<>();
            }
        }
        return ordered.subList(start, start + Math.min(ordered.size() - start, Math.max(limit, 0)));
    }

    private static boolean matches(JsonObject record, String key, String wanted) {
        return wanted == null || wanted.equals(str(record, key));
    }

    private static boolean has(Map<String, Set<String>> map, String key, String value) {
        Set<String> set = key == null ? null : map.get(key);
        return set != null && value != null && set.contains(value);
    }

    private static JsonObject find(Map<String, JsonObject> map, String id) {
        JsonObject record = id == null ? null : map.get(id);
        if (record == null) {
            throw new HttpError(404, "not found");
        }
        return record;
    }

    /** Stores the record under its id and returns a copy. */
    private static JsonObject put(Map<String, JsonObject> map, JsonObject record) {
        map.put(str(record, "id"), record);
        return record.deepCopy();
    }

    private static JsonArray array(Collection<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record.deepCopy());
        }
        return array;
    }

    private static List<JsonObject> copies(List<JsonObject> records) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : records) {
            list.add(record.deepCopy());
        }
        return list;
    }

    /** A JSON object of string properties from alternating keys and values (null values stay null). */
    private static JsonObject obj(String... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null
                : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static String uuid() {
        return UUID.randomUUID().toString();
    }

    private static String decode(String text, boolean keepPlus) {
        return URLDecoder.decode(keepPlus ? text.replace("+", "%2B") : text, StandardCharsets.UTF_8);
    }

    /** Parses "a=1&b=2" (a query or a form body), URL-decoding keys and values. */
    private static Map<String, String> parsePairs(String raw) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return pairs;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), false);
            pairs.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1), false));
        }
        return pairs;
    }

    /** The multipart part named "file" (else the first part), or null when there is none. */
    private static Upload filePart(Req req) {
        List<String> types = req.headers().get("content-type");
        String boundary = null;
        for (String param : (types == null || types.isEmpty() ? "" : types.get(0)).split(";")) {
            param = param.trim();
            if (param.regionMatches(true, 0, "boundary=", 0, 9)) {
                boundary = param.substring(9).replace("\"", "");
            }
        }
        if (boundary == null || boundary.isEmpty()) {
            throw new HttpError(400, "not multipart");
        }
        byte[] body = req.body();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Upload first = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0) {
                break;
            }
            int end = indexOf(body, next, headersEnd + 4);
            if (end < 0) {
                break;
            }
            String partHeaders = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            Matcher type = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$").matcher(partHeaders);
            Upload part = new Upload(Arrays.copyOfRange(body, headersEnd + 4, end),
                    type.find() ? type.group(1) : "application/octet-stream");
            if (Pattern.compile("(?i)\\bname=\"?file\"?(;|\\s|$)").matcher(partHeaders).find()) {
                return part;
            }
            if (first == null) {
                first = part;
            }
            at = end + 2;
        }
        return first;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
