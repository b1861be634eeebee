package com.dalsaza.share.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stands in for the app's remote API (the hosts of WeiboApi2, WeicoApi and the OAuth page), which
 * can't be reached from here. A plain JDK HTTP server on a free loopback port that keeps users,
 * statuses, comments, likes, favourites, follows, groups and messages in memory, seeded from
 * seed.json, and computes each answer from that state in the JSON the app's models parse.
 * Paths are taken without a ".json" suffix, so the signed and the token API share one handler.
 * Every API call needs a known access_token; a bad token or id gets the API's error body.
 * Start it with start(), point the app at url() through -Dshare.api.url (ApiClient), stop().
 */
public class ApiStubServer {
    private static final int PAGE_SIZE = 20;

    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Set<String> follows = new HashSet<>();
    private final TreeMap<Long, JsonObject> statuses = new TreeMap<>();
    private final Set<String> likes = new HashSet<>();
    private final Set<String> favorites = new HashSet<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> groups = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Long> qrLogins = new HashMap<>();
    private final Map<String, JsonObject> activationCodes = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final long sessionUser;
    private HttpServer server;
    private int issued;

    public ApiStubServer() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ApiStubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("id").getAsLong(), u);
            tokens.put(u.get("token").getAsString(), u.get("id").getAsLong());
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) follows.add(pair(e));
        for (JsonElement e : seed.getAsJsonArray("statuses")) {
            statuses.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("likes")) likes.add(pair(e));
        for (JsonElement e : seed.getAsJsonArray("favorites")) favorites.add(pair(e));
        for (JsonElement e : seed.getAsJsonArray("comments")) comments.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("groups")) groups.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("messages")) messages.add(e.getAsJsonObject());
        sessionUser = seed.get("session_user").getAsLong();
        for (JsonElement e : seed.getAsJsonArray("qr_logins")) qrLogins.put(e.getAsString(), 0L);
        for (JsonElement e : seed.getAsJsonArray("activation_codes")) activationCodes.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("orders")) orders.put(e.getAsJsonObject().get("order").getAsString(), e.getAsJsonObject());
    }

    private static String pair(JsonElement e) {
        return e.getAsJsonArray().get(0).getAsLong() + ":" + e.getAsJsonArray().get(1).getAsLong();
    }

    public ApiStubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to give the app as share.api.url. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** A valid token of the user with this screen name, as a sign-in would give it. */
    public synchronized String tokenOf(String screenName) {
        for (Map.Entry<String, Long> t : tokens.entrySet()) {
            if (users.get(t.getValue()).get("screen_name").getAsString().equals(screenName)) return t.getKey();
        }
        return null;
    }

    /** The number of likes a status has now. */
    public synchronized int likeCount(long statusId) {
        return count(likes, statusId);
    }

    private static class ApiError extends Exception {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/(2/)?", "").replaceFirst("\\.json$", "");
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(readAll(ex), StandardCharsets.UTF_8), p);
        int status = 200;
        String body;
        try {
            synchronized (this) {
                if (path.startsWith("signin/qrcode/")) {
                    send(ex, 200, qrLogin(path, ex.getRequestHeaders().getFirst("Cookie"), p));
                    return;
                }
                if (path.startsWith("1/functions/")) {
                    send(ex, 200, purchase(path.substring("1/functions/".length()), p).toString());
                    return;
                }
                if (path.equals("portal.php") && "get_video".equals(p.get("a"))) {
                    ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                    send(ex, 200, videoOf(p.get("weibo_id")).toString());
                    return;
                }
                if (path.matches("video/\\d+(_hd)?\\.mp4")) {
                    sendVideo(ex, path.substring(6, path.length() - 4));
                    return;
                }
                if (path.matches("(thumbnail|thumb150|orj360|bmiddle|mw690|large|woriginal)/[^/]+\\.jpg")) {
                    sendPicture(ex, path.substring(path.indexOf('/') + 1, path.length() - 4));
                    return;
                }
                if (path.equals("oauth2/authorize")) {
                    ex.getResponseHeaders().add("Location", authorize(p));
                    send(ex, 302, "");
                    return;
                }
                body = answer(path, caller(p), p).toString();
            }
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            error.addProperty("error_code", e.code);
            error.addProperty("request", "/" + path);
            status = e.status;
            body = error.toString();
        }
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        send(ex, status, body);
    }

    /** The OAuth page: the browser's signed-in user grants a new token, handed on in the redirect. */
    private String authorize(Map<String, String> p) {
        String token = "token-" + sessionUser + "-" + (++issued);
        tokens.put(token, sessionUser);
        return p.get("redirect_uri") + "#access_token=" + token + "&expires_in=86400&uid=" + sessionUser;
    }

    private long caller(Map<String, String> p) throws ApiError {
        Long uid = tokens.get(p.get("access_token"));
        if (uid == null) throw new ApiError(401, "21332", "invalid_access_token");
        return uid;
    }

    private JsonElement answer(String path, long me, Map<String, String> p) throws ApiError {
        switch (path) {
            case "users/show":
                return user(findUser(p), me);
            case "profile": {
                JsonObject result = new JsonObject();
                result.add("data", user(findUser(p), me));
                return result;
            }
            case "statuses/friends_timeline":
                return timeline(me, p);
            case "statuses/show":
                return status(findStatus(p), me);
            case "like/set_like":
                likes.add(me + ":" + findStatus(p));
                return result(true);
            case "like/cancel_like":
                likes.remove(me + ":" + findStatus(p));
                return result(true);
            case "favorites/create":
                favorites.add(me + ":" + findStatus(p));
                return status(findStatus(p), me);
            case "favorites/destroy":
                favorites.remove(me + ":" + findStatus(p));
                return status(findStatus(p), me);
            case "groups":
            case "friendships/groups": {
                JsonArray lists = new JsonArray();
                for (JsonObject g : groups) {
                    if (g.get("owner").getAsLong() != me) continue;
                    JsonObject list = new JsonObject();
                    list.addProperty("idstr", g.get("id").getAsString());
                    list.addProperty("name", g.get("name").getAsString());
                    list.addProperty("mode", "private");
                    list.addProperty("member_count", g.getAsJsonArray("members").size());
                    lists.add(list);
                }
                JsonObject result = new JsonObject();
                result.add("lists", lists);
                return result;
            }
            // Issue 5: group timelines, delete, follow and special attention.
            case "groups/timeline": {
                JsonObject group = findGroup(p, me);
                Set<Long> members = new HashSet<>();
                for (JsonElement m : group.getAsJsonArray("members")) members.add(m.getAsLong());
                return page(me, p, members::contains);
            }
            case "statuses/destroy": {
                long id = findStatus(p);
                if (statuses.get(id).get("uid").getAsLong() != me) {
                    throw new ApiError(403, "20112", "Not your own weibo!");
                }
                JsonObject gone = status(id, me);
                statuses.remove(id);
                return gone;
            }
            case "friendships/create":
                follows.add(me + ":" + findUser(p));
                return user(findUser(p), me);
            case "friendships/destroy":
                follows.remove(me + ":" + findUser(p));
                return user(findUser(p), me);
            case "friendships/special/create":
                special.add(me + ":" + findUser(p));
                return user(findUser(p), me);
            case "friendships/special/destroy":
                special.remove(me + ":" + findUser(p));
                return user(findUser(p), me);
            case "favorites": {
                int count = p.containsKey("count") ? (int) number(p.get("count")) : PAGE_SIZE;
                int skip = (Math.max(1, (int) number(p.get("page"))) - 1) * count;
                JsonArray items = new JsonArray();
                int total = 0;
                for (long id : statuses.descendingKeySet()) {
                    if (!favorites.contains(me + ":" + id)) continue;
                    if (total++ < skip || items.size() == count) continue;
                    JsonObject item = new JsonObject();
                    item.add("status", status(id, me));
                    item.add("tags", new JsonArray());
                    items.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("favorites", items);
                result.addProperty("total_number", total);
                return result;
            }
            case "cardlist":
                return cardList(me, p);
            case "friendships/friends":
            case "friendships/followers":
            case "friendships/groups/members": {
                boolean members = path.endsWith("members");
                boolean friends = path.endsWith("friends");
                long uid = members ? 0 : (p.containsKey("uid") ? findUser(p) : me);
                Set<Long> listed = new HashSet<>();
                if (members) {
                    for (JsonElement m : findGroup(p, me).getAsJsonArray("members")) listed.add(m.getAsLong());
                }
                int count = p.containsKey("count") ? (int) number(p.get("count")) : PAGE_SIZE;
                int skip = (int) number(p.get("cursor"));
                JsonArray list = new JsonArray();
                int total = 0;
                for (long id : users.keySet()) {
                    boolean keep = members ? listed.contains(id)
                            : follows.contains(friends ? uid + ":" + id : id + ":" + uid);
                    if (!keep || total++ < skip || list.size() == count) continue;
                    list.add(user(id, me));
                }
                JsonObject result = new JsonObject();
                result.add("users", list);
                result.addProperty("total_number", total);
                result.addProperty("next_cursor", skip + list.size() < total ? skip + list.size() : 0);
                return result;
            }
            // Issue 6: publishing (StatusPublishActivity): a new status, a repost, a comment, a reply.
            case "statuses/update":
                return status(postStatus(me, p.get("status"), 0), me);
            case "statuses/repost":
                return status(postStatus(me, p.get("status"), findStatus(p)), me);
            case "comments/create":
                return postedComment(postComment(me, findStatus(p), p.get("comment"), 0), me);
            case "comments/reply": {
                long statusId = findStatus(p);
                return postedComment(postComment(me, statusId, p.get("comment"), findReplyTarget(p, statusId)), me);
            }
            // Issue 6: the status detail screen (StatusDetailActivity): the comments of a status.
            case "comments/show":
                return commentsOf(findStatus(p), me, p);
            // Issue 8: nearby statuses and people around a point (seed "places": where statuses were
            // posted and users are), within NEARBY_DEGREES of long/lat, nearest first.
            case "place/nearby_timeline":
            case "place/nearby_users": {
                boolean people = path.endsWith("users");
                int count = p.containsKey("count") ? (int) number(p.get("count")) : PAGE_SIZE;
                int skip = (Math.max(1, (int) number(p.get("page"))) - 1) * count;
                int gender = (int) number(p.get("gender"));
                List<long[]> near = nearby(people ? "user" : "status", Double.parseDouble(p.get("long")), Double.parseDouble(p.get("lat")));
                JsonArray list = new JsonArray();
                int total = 0;
                for (long[] place : near) {
                    long id = place[0];
                    if (people ? !users.containsKey(id) || (gender != 0 && !users.get(id).get("gender").getAsString().equals(gender == 1 ? "m" : "f"))
                            : !statuses.containsKey(id)) continue;
                    if (total++ < skip || list.size() == count) continue;
                    list.add(people ? user(id, me) : status(id, me));
                }
                JsonObject result = new JsonObject();
                result.add(people ? "users" : "statuses", list);
                result.addProperty("total_number", total);
                return result;
            }
            // Issue 8: a long article by its object id (seed "articles").
            case "articles/show": {
                for (JsonElement e : seedArray("articles")) {
                    JsonObject article = e.getAsJsonObject();
                    if (!article.get("id").getAsString().equals(p.get("id"))) continue;
                    JsonObject out = new JsonObject();
                    out.addProperty("id", article.get("id").getAsString());
                    out.addProperty("title", article.get("title").getAsString());
                    out.addProperty("content", article.get("content").getAsString());
                    out.add("user", user(article.get("uid").getAsLong(), me));
                    return out;
                }
                throw new ApiError(400, "20101", "target article does not exist");
            }
            default:
                throw new ApiError(404, "10001", "no such api: " + path);
        }
    }

    /**
     * The statuses of the caller and the users the caller follows, newest first: since_id keeps
     * newer ones, max_id the ones up to it; max_id of the answer continues below the page, 0 at
     * the end.
     */
    private JsonObject timeline(long me, Map<String, String> p) {
        return page(me, p, author -> author == me || follows.contains(me + ":" + author));
    }

    private JsonObject status(long id, long me) {
        JsonObject s = statuses.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", String.valueOf(id));
        out.addProperty("created_at", s.get("created_at").getAsString());
        out.addProperty("text", s.get("text").getAsString());
        out.addProperty("source", s.get("source").getAsString());
        out.add("user", user(s.get("uid").getAsLong(), me));
        out.addProperty("attitudes_count", count(likes, id));
        out.addProperty("liked", likes.contains(me + ":" + id));
        out.addProperty("favorited", favorites.contains(me + ":" + id));
        int commentCount = 0;
        for (JsonObject c : comments) if (c.get("status").getAsLong() == id) commentCount++;
        out.addProperty("comments_count", commentCount);
        int reposts = 0;
        for (JsonObject r : statuses.values()) if (r.has("repost_of") && r.get("repost_of").getAsLong() == id) reposts++;
        out.addProperty("reposts_count", reposts);
        if (s.has("repost_of")) out.add("retweeted_status", status(s.get("repost_of").getAsLong(), me));
        if (s.has("pic_ids")) out.add("pic_ids", s.get("pic_ids"));
        return out;
    }

    private JsonObject user(long uid, long me) {
        JsonObject u = users.get(uid);
        JsonObject out = new JsonObject();
        out.addProperty("id", uid);
        out.addProperty("idstr", String.valueOf(uid));
        out.addProperty("name", u.get("screen_name").getAsString());
        out.addProperty("screen_name", u.get("screen_name").getAsString());
        out.addProperty("description", u.get("description").getAsString());
        out.addProperty("gender", u.get("gender").getAsString());
        int followers = 0;
        int friends = 0;
        for (String f : follows) {
            if (f.endsWith(":" + uid)) followers++;
            if (f.startsWith(uid + ":")) friends++;
        }
        out.addProperty("followers_count", String.valueOf(followers));
        out.addProperty("friends_count", friends);
        int posted = 0;
        for (JsonObject s : statuses.values()) if (s.get("uid").getAsLong() == uid) posted++;
        out.addProperty("statuses_count", posted);
        out.addProperty("following", follows.contains(me + ":" + uid));
        out.addProperty("follow_me", follows.contains(uid + ":" + me));
        return out;
    }

    private long findUser(Map<String, String> p) throws ApiError {
        String name = p.containsKey("screen_name") ? p.get("screen_name") : p.get("nick");
        for (JsonObject u : users.values()) {
            long id = u.get("id").getAsLong();
            if (String.valueOf(id).equals(p.get("uid")) || u.get("screen_name").getAsString().equals(name)) return id;
        }
        throw new ApiError(400, "20003", "User does not exists!");
    }

    private long findStatus(Map<String, String> p) throws ApiError {
        long id = number(p.get("id"));
        if (!statuses.containsKey(id)) throw new ApiError(400, "20101", "Target weibo does not exist!");
        return id;
    }

    private static int count(Set<String> pairs, long id) {
        int n = 0;
        for (String pair : pairs) if (pair.endsWith(":" + id)) n++;
        return n;
    }

    private static JsonObject result(boolean ok) {
        JsonObject result = new JsonObject();
        result.addProperty("result", ok);
        return result;
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            try {
                into.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The user who confirmed the web login of this QR code, 0 while none did. */
    public synchronized long qrLoginConfirmedBy(String qrid) {
        Long uid = qrLogins.get(qrid);
        return uid == null ? 0 : uid;
    }

    /**
     * The passport's QR login: the scan page of a waiting code carries its id in a hidden input (a
     * page with none when the code is unknown or used); confirm signs the web login in as the user
     * of the SUB cookie (a token here) and answers retcode 20000000, or refuses.
     */
    private String qrLogin(String path, String cookie, Map<String, String> p) {
        String qrid = p.get("qrid");
        boolean waiting = qrid != null && Long.valueOf(0L).equals(qrLogins.get(qrid));
        if (path.equals("signin/qrcode/scan")) {
            return "<html><body><form>" + (waiting ? "<input id=\"qrid\" type=\"hidden\" value=\"" + qrid + "\"/>" : "")
                    + "</form></body></html>";
        }
        Long uid = null;
        for (String pair : cookie == null ? new String[0] : cookie.split(";\\s*")) {
            if (pair.startsWith("SUB=")) uid = tokens.get(pair.substring(4));
        }
        JsonObject result = new JsonObject();
        if (uid == null) {
            result.addProperty("retcode", 50114002);
            result.addProperty("msg", "not signed in");
        } else if (!waiting) {
            result.addProperty("retcode", 50114001);
            result.addProperty("msg", "qrcode expired");
        } else {
            qrLogins.put(qrid, uid);
            result.addProperty("retcode", 20000000);
            result.addProperty("msg", "succ");
        }
        return result.toString();
    }

    /**
     * The purchase server (Bmob cloud functions): activateCode binds a known, unexpired code once more
     * (at most 10 times); restoreOrder activates the code of a known, paid order. Unknown codes
     * (3001) and orders (4001) are refused, as are expired codes (3002), used-up ones (3004) and
     * unpaid orders (4003).
     */
    private JsonObject purchase(String function, Map<String, String> p) {
        JsonObject result = new JsonObject();
        JsonObject code = null;
        int error = 0;
        if (function.equals("restoreOrder")) {
            JsonObject order = orders.get(p.get("order"));
            if (order == null) error = 4001;
            else if (!order.get("paid").getAsBoolean()) error = 4003;
            else code = activationCodes.get(order.get("code").getAsString());
        } else if (function.equals("activateCode")) {
            code = activationCodes.get(p.get("code"));
            if (code == null) error = 3001;
        } else {
            error = 404;
        }
        if (error == 0 && code.get("expire_time").getAsLong() < System.currentTimeMillis()) error = 3002;
        if (error == 0 && code.get("activation_count").getAsInt() >= 10) error = 3004;
        if (error != 0) {
            result.addProperty("code", error);
            result.addProperty("msg", "refused");
            return result;
        }
        code.addProperty("activation_count", code.get("activation_count").getAsInt() + 1);
        JsonObject data = new JsonObject();
        data.addProperty("activation_code", code.get("code").getAsString());
        data.addProperty("activation_count", code.get("activation_count").getAsInt());
        data.addProperty("expire_time", code.get("expire_time").getAsLong());
        result.addProperty("code", 0);
        result.addProperty("msg", "ok");
        result.add("data", data);
        return result;
    }

    /**
     * A picture of a seeded status (the image host's size folders, any size): a small JPEG in a
     * colour of its pic id; an unknown pic id gets 404.
     */
    private void sendPicture(HttpExchange ex, String picId) throws IOException {
        boolean known = false;
        for (JsonObject s : statuses.values()) {
            if (s.has("pic_ids")) for (JsonElement id : s.getAsJsonArray("pic_ids")) known |= id.getAsString().equals(picId);
        }
        if (!known) {
            send(ex, 404, "");
            return;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(picId.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", jpeg);
        ex.getResponseHeaders().add("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, jpeg.size());
        try (OutputStream out = ex.getResponseBody()) {
            jpeg.writeTo(out);
        }
    }

    /**
     * The video lookup (weicoapi's portal.php?a=get_video): the URLs of a seeded status's video
     * on this server, its title, page and frame size; {"error":…} for a status without one.
     */
    private JsonObject videoOf(String statusId) {
        JsonObject s = statuses.get(number(statusId));
        JsonObject out = new JsonObject();
        if (s == null || !s.has("video")) {
            out.addProperty("error", "no video");
            return out;
        }
        JsonObject video = s.getAsJsonObject("video");
        out.addProperty("title", s.get("text").getAsString());
        out.addProperty("url", url() + "video/" + statusId + ".mp4");
        if (video.has("hd") && video.get("hd").getAsBoolean()) out.addProperty("hd_url", url() + "video/" + statusId + "_hd.mp4");
        out.addProperty("page_url", url() + "status/" + statusId);
        out.addProperty("width", video.get("width").getAsInt());
        out.addProperty("height", video.get("height").getAsInt());
        return out;
    }

    /** A seeded status's video file: bytes the stand-in player fetches, its length in X-Content-Duration. */
    private void sendVideo(HttpExchange ex, String name) throws IOException {
        JsonObject s = statuses.get(number(name.replace("_hd", "")));
        if (s == null || !s.has("video")) {
            send(ex, 404, "");
            return;
        }
        byte[] body = new byte[name.endsWith("_hd") ? 8192 : 4096];
        ex.getResponseHeaders().add("Content-Type", "video/mp4");
        ex.getResponseHeaders().add("X-Content-Duration", s.getAsJsonObject("video").get("duration").getAsString());
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // Issue 5: special attention pairs, group lookup and paging of a filtered timeline.
    private final Set<String> special = new HashSet<>();

    /** Whether the first user gave the second special attention. */
    public synchronized boolean isSpecial(long uid, long target) {
        return special.contains(uid + ":" + target);
    }

    /** Whether the status is still there. */
    public synchronized boolean hasStatus(long id) {
        return statuses.containsKey(id);
    }

    /** Whether the first user follows the second. */
    public synchronized boolean isFollowing(long uid, long target) {
        return follows.contains(uid + ":" + target);
    }

    private JsonObject findGroup(Map<String, String> p, long me) throws ApiError {
        for (JsonObject g : groups) {
            if (g.get("owner").getAsLong() == me && g.get("id").getAsString().equals(p.get("list_id"))) return g;
        }
        throw new ApiError(400, "20003", "List does not exist!");
    }

    /** The statuses of the authors the filter keeps, newest first, paged like timeline(). */
    private JsonObject page(long me, Map<String, String> p, java.util.function.LongPredicate author) {
        long sinceId = number(p.get("since_id"));
        long maxId = number(p.get("max_id"));
        int count = p.containsKey("count") ? (int) number(p.get("count")) : PAGE_SIZE;
        JsonArray page = new JsonArray();
        long next = 0;
        for (JsonObject s : statuses.descendingMap().values()) {
            long id = s.get("id").getAsLong();
            if (!author.test(s.get("uid").getAsLong())) continue;
            if (id <= sinceId || (maxId > 0 && id > maxId)) continue;
            if (page.size() == count) {
                next = page.get(page.size() - 1).getAsJsonObject().get("id").getAsLong() - 1;
                break;
            }
            page.add(status(id, me));
        }
        JsonObject result = new JsonObject();
        result.add("statuses", page);
        result.addProperty("since_id", page.size() == 0 ? 0 : page.get(0).getAsJsonObject().get("id").getAsLong());
        result.addProperty("max_id", next);
        return result;
    }

    /**
     * Container pages of statuses as cards: "230413<uid>_-_WEIBO_SECOND_PROFILE_WEIBO…" is a
     * user's statuses, "230869<uid>_-_mix" the statuses that user liked; page and count page them.
     */
    private JsonObject cardList(long me, Map<String, String> p) throws ApiError {
        String container = p.containsKey("containerid") ? p.get("containerid") : "";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(230413|230869)(\\d+)_-_").matcher(container);
        if (!m.find()) return searchCards(me, p, container);
        boolean liked = m.group(1).equals("230869");
        long uid = Long.parseLong(m.group(2));
        int count = p.containsKey("count") ? (int) number(p.get("count")) : 10;
        int skip = (Math.max(1, (int) number(p.get("page"))) - 1) * count;
        JsonArray cards = new JsonArray();
        int seen = 0;
        for (long id : statuses.descendingKeySet()) {
            boolean keep = liked ? likes.contains(uid + ":" + id) : statuses.get(id).get("uid").getAsLong() == uid;
            if (!keep || seen++ < skip || cards.size() == count) continue;
            JsonObject card = new JsonObject();
            card.addProperty("card_type", 9);
            card.add("mblog", status(id, me));
            cards.add(card);
        }
        JsonObject result = new JsonObject();
        result.add("cards", cards);
        return result;
    }

    // Issue 6: publishing.

    /** The texts of the comments on a status, oldest first. */
    public synchronized List<String> commentsOn(long statusId) {
        List<String> texts = new ArrayList<>();
        for (JsonObject c : comments) if (c.get("status").getAsLong() == statusId) texts.add(c.get("text").getAsString());
        return texts;
    }

    /** The newest status as the API shows it to its author. */
    public synchronized JsonObject newestStatus() {
        long id = statuses.lastKey();
        return status(id, statuses.get(id).get("uid").getAsLong());
    }

    private static String now() {
        return new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", java.util.Locale.US).format(new java.util.Date());
    }

    /** A new status of the caller with the next id, a repost when repostOf isn't 0. */
    private long postStatus(long me, String text, long repostOf) {
        long id = statuses.isEmpty() ? 1 : statuses.lastKey() + 1;
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("uid", me);
        s.addProperty("text", text == null ? "" : text);
        s.addProperty("created_at", now());
        s.addProperty("source", "Share");
        if (repostOf != 0) s.addProperty("repost_of", repostOf);
        statuses.put(id, s);
        return id;
    }

    /** A new comment of the caller on a status, a reply to the comment replyTo when it isn't 0. */
    private JsonObject postComment(long me, long statusId, String text, long replyTo) {
        long id = 0;
        for (JsonObject c : comments) id = Math.max(id, c.get("id").getAsLong());
        JsonObject c = new JsonObject();
        c.addProperty("id", id + 1);
        c.addProperty("status", statusId);
        c.addProperty("uid", me);
        c.addProperty("text", text == null ? "" : text);
        c.addProperty("created_at", now());
        if (replyTo != 0) c.addProperty("reply_to", replyTo);
        comments.add(c);
        return c;
    }

    private long findReplyTarget(Map<String, String> p, long statusId) throws ApiError {
        long cid = number(p.get("cid"));
        for (JsonObject c : comments) {
            if (c.get("id").getAsLong() == cid && c.get("status").getAsLong() == statusId) return cid;
        }
        throw new ApiError(400, "20206", "Target comment does not exist!");
    }

    /** A comment as comments/create and comments/reply answer it. */
    private JsonObject postedComment(JsonObject c, long me) {
        JsonObject out = new JsonObject();
        out.addProperty("id", c.get("id").getAsString());
        out.addProperty("created_at", c.get("created_at").getAsString());
        out.addProperty("text", c.get("text").getAsString());
        out.addProperty("source", "Share");
        out.add("user", user(c.get("uid").getAsLong(), me));
        out.add("status", status(c.get("status").getAsLong(), me));
        return out;
    }

    /**
     * The comments of a status, newest first, count (default PAGE_SIZE) to a page: max_id keeps the
     * ones up to it; next_cursor is the id that starts the next page, 0 at the end.
     */
    private JsonObject commentsOf(long statusId, long me, Map<String, String> p) {
        long maxId = number(p.get("max_id"));
        int count = p.containsKey("count") ? (int) number(p.get("count")) : PAGE_SIZE;
        JsonArray page = new JsonArray();
        long next = 0;
        int total = 0;
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i);
            if (c.get("status").getAsLong() != statusId) continue;
            total++;
            long id = c.get("id").getAsLong();
            if (maxId > 0 && id > maxId) continue;
            if (page.size() == count) {
                if (next == 0) next = id;
                continue;
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", String.valueOf(id));
            out.addProperty("created_at", c.has("created_at") ? c.get("created_at").getAsString() : now());
            out.addProperty("text", c.get("text").getAsString());
            out.addProperty("source", "Share");
            out.add("user", user(c.get("uid").getAsLong(), me));
            page.add(out);
        }
        JsonObject result = new JsonObject();
        result.add("comments", page);
        result.add("status", status(statusId, me));
        result.addProperty("total_number", total);
        result.addProperty("next_cursor", next);
        return result;
    }

    // Issue 8: search, hot search and topics in card containers.

    /**
     * The search containers: 106003… the hot words (the #topics# of all statuses by how many
     * statuses carry them, then the newest status of each), 100103type=3&q= the users whose name or description holds q,
     * 100303type=1&t=1&q= a topic's statuses in one card group, other 100103/100303…q= the matching
     * statuses one card each (type 62: of followed users, 63: with pictures, 64: with video).
     */
    private JsonObject searchCards(long me, Map<String, String> p, String container) throws ApiError {
        JsonArray cards = new JsonArray();
        JsonObject result = new JsonObject();
        result.add("cards", cards);
        if (container.startsWith("106003")) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            java.util.regex.Pattern tag = java.util.regex.Pattern.compile("#([^#]+)#");
            for (long id : statuses.descendingKeySet()) {
                java.util.regex.Matcher t = tag.matcher(statuses.get(id).get("text").getAsString());
                while (t.find()) counts.merge(t.group(1), 1, Integer::sum);
            }
            List<Map.Entry<String, Integer>> words = new ArrayList<>(counts.entrySet());
            words.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray group = new JsonArray();
            for (Map.Entry<String, Integer> w : words) {
                JsonObject item = new JsonObject();
                item.addProperty("desc", w.getKey());
                item.addProperty("desc_extr", String.valueOf(w.getValue()));
                group.add(item);
            }
            int count = p.containsKey("count") ? (int) number(p.get("count")) : 20;
            int page = Math.max(1, (int) number(p.get("page")));
            if (page == 1) {
                JsonObject card = new JsonObject();
                card.add("card_group", group);
                cards.add(card);
            }
            // Then a card for each hot word with its newest status, a page at a time.
            for (Map.Entry<String, Integer> w : words.subList(Math.min((page - 1) * count, words.size()), Math.min(page * count, words.size()))) {
                for (long id : statuses.descendingKeySet()) {
                    if (!statuses.get(id).get("text").getAsString().contains("#" + w.getKey() + "#")) continue;
                    JsonObject card = new JsonObject();
                    card.addProperty("card_type", 9);
                    card.add("mblog", status(id, me));
                    cards.add(card);
                    break;
                }
            }
            return result;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(100103|100303)type=(\\d+).*?[&]q=(.*)$").matcher(container);
        if (!m.find()) throw new ApiError(400, "10008", "unknown containerid");
        int type = Integer.parseInt(m.group(2));
        String q = m.group(3);
        int count = p.containsKey("count") ? (int) number(p.get("count")) : 10;
        int skip = (Math.max(1, (int) number(p.get("page"))) - 1) * count;
        int seen = 0;
        JsonArray group = new JsonArray();
        if (type == 3) {
            for (long id : users.keySet()) {
                JsonObject u = users.get(id);
                if (!(u.get("screen_name").getAsString().contains(q) || u.get("description").getAsString().contains(q))
                        || seen++ < skip || group.size() == count) continue;
                JsonObject item = new JsonObject();
                item.addProperty("card_type", 10);
                item.add("user", user(id, me));
                item.addProperty("desc1", u.get("description").getAsString());
                group.add(item);
            }
        } else {
            boolean topic = container.startsWith("100303type=1&t=1&");
            // type 401: a user's own statuses, the user in container_ext "profile_uid:<uid>".
            String ext = p.get("container_ext");
            String profile = ext != null && ext.startsWith("profile_uid:") ? ext.substring("profile_uid:".length()) : null;
            for (long id : statuses.descendingKeySet()) {
                JsonObject s = statuses.get(id);
                long author = s.get("uid").getAsLong();
                boolean keep = !q.isEmpty() && s.get("text").getAsString().contains(q)
                        && (type != 62 || follows.contains(me + ":" + author))
                        && (type != 63 || s.has("pic_ids")) && (type != 64 || s.has("video"))
                        && (profile == null || profile.equals(String.valueOf(author)));
                if (!keep || seen++ < skip || group.size() == count) continue;
                JsonObject card = new JsonObject();
                card.addProperty("card_type", 9);
                card.add("mblog", status(id, me));
                if (topic) group.add(card); else cards.add(card);
            }
        }
        if (group.size() > 0) {
            JsonObject card = new JsonObject();
            card.addProperty("card_type", 11);
            card.add("card_group", group);
            cards.add(card);
        }
        return result;
    }

    // Issue 8: nearby.
    private static final double NEARBY_DEGREES = 0.1;

    /** A list of the seed that the server keeps as it is (places, articles); empty if absent. */
    private static JsonArray seedArray(String key) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ApiStubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    /** The seeded places of this kind ("status" or "user") near the point: [id], nearest first. */
    private List<long[]> nearby(String kind, double longitude, double latitude) {
        List<long[]> found = new ArrayList<>();
        final Map<Long, Double> distance = new HashMap<>();
        for (JsonElement e : seedArray("places")) {
            JsonObject place = e.getAsJsonObject();
            if (!place.has(kind)) continue;
            double d = Math.hypot(place.get("long").getAsDouble() - longitude, place.get("lat").getAsDouble() - latitude);
            if (d > NEARBY_DEGREES) continue;
            long id = place.get(kind).getAsLong();
            distance.put(id, d);
            found.add(new long[]{id});
        }
        found.sort((a, b) -> Double.compare(distance.get(a[0]), distance.get(b[0])));
        return found;
    }
}
