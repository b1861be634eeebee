/*
 * Unlike the live service, all state sits in this object's maps and is lost at stop() or with a
 * new instance; tokens never expire, no rate limit or text rule applies, and counts such as likes,
 * followers and comments are recomputed by scanning the pair sets and lists on each answer.
 * Follows, likes, favourites and blocks are "a:b" strings of two ids. Request handling and the
 * public accessors synchronize on this object, so an accessor sees the state between requests.
 */
package com.dalsaza.share.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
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
    /**
     * Used when a request has no count; a given count is taken as it is, with none of the live
     * API's upper limit per call.
     */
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
    /**
     * Bumped for each new token and each avatar upload, so both stay distinct for this instance's
     * life.
     */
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
        // The user the authorize page grants a token for, with no login or consent step, both of
        // which the live page requires.
        sessionUser = seed.get("session_user").getAsLong();
        for (JsonElement e : seed.getAsJsonArray("qr_logins")) qrLogins.put(e.getAsString(), 0L);
        for (JsonElement e : seed.getAsJsonArray("activation_codes")) activationCodes.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("orders")) orders.put(e.getAsJsonObject().get("order").getAsString(), e.getAsJsonObject());
    }

    private static String pair(JsonElement e) {
        return e.getAsJsonArray().get(0).getAsLong() + ":" + e.getAsJsonArray().get(1).getAsLong();
    }

    public ApiStubServer start() throws IOException {
        // Loopback only, plain HTTP, and port 0 so the system picks a free port, where the live
        // API uses HTTPS; with no executor set, the JDK runs every exchange on the server's one
        // dispatcher thread.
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
        // For example, "/2/statuses/show.json" and "/statuses/show" both become "statuses/show";
        // only a leading "2/" and a trailing ".json" are dropped.
        String path = ex.getRequestURI().getPath().replaceFirst("^/(2/)?", "").replaceFirst("\\.json$", "");
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        // Body fields go in after query fields, so a name found in both takes the body's value.
        parseBody(ex, readAll(ex), p);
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
                    authorize(ex.getResponseHeaders(), p);
                    send(ex, 302, "");
                    return;
                }
                body = answer(path, caller(p), p).toString();
            }
        } catch (ApiError e) {
            // error_code goes out as a JSON string, where the live API sends a number, and request
            // echoes the trimmed path without the "/2" and ".json" the live API keeps.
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

    /**
     * The OAuth page: the browser's signed-in user grants a new token, handed on in the redirect;
     * the page leaves the web session's cookie, SUB (the token here), as the web sign-in does.
     */
    private void authorize(Headers answer, Map<String, String> p) {
        // The token is readable, "token-<uid>-<n>", and the expires_in it announces is never
        // enforced: caller() accepts it until the server stops.
        String token = "token-" + sessionUser + "-" + (++issued);
        tokens.put(token, sessionUser);
        answer.add("Location", p.get("redirect_uri") + "#access_token=" + token + "&expires_in=86400&uid=" + sessionUser);
        // The SUB cookie carries the API token itself, where the live web session's SUB is a
        // separate value; qrLogin maps it back to a user through tokens.
        answer.add("Set-Cookie", "SUB=" + token + "; Domain=.weibo.cn; Path=/");
    }

    /** A parameter the API refuses empty: its value, or the API's error body. */
    private static String required(Map<String, String> p, String key) throws ApiError {
        if (p.get(key) == null || p.get(key).isEmpty()) throw new ApiError(400, "10016", "miss required parameter (" + key + ")");
        return p.get(key);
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
                    JsonObject list = groupOf(g);
                    if (p.containsKey("fuid")) { // Issue 7 (groups): whether fuid is in it
                        list.addProperty("ingroup", g.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(number(p.get("fuid")))) ? 1 : 0);
                    }
                    lists.add(list);
                }
                JsonObject result = new JsonObject();
                result.add("lists", lists);
                return result;
            }
            // Issue 5: group timelines, delete and follow.
            case "groups/timeline": {
                if (isOwnFixedList(p, me)) return fixedListPage(me, p); // Issue 7 (groups): mutual / secret follows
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
                // A follow of oneself is accepted here, where the live API refuses it; following
                // twice changes nothing, as follows is a set.
                follows.add(me + ":" + findUser(p));
                return user(findUser(p), me);
            case "friendships/destroy":
                follows.remove(me + ":" + findUser(p));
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
                // No length or repeat check is made, while the live API refuses over-long and
                // repeated text; a repost with no status parameter is stored with empty text.
                return status(postStatus(me, required(p, "status"), 0), me);
            case "statuses/repost":
                return status(postStatus(me, p.get("status"), findStatus(p)), me);
            case "comments/create":
                return postedComment(postComment(me, findStatus(p), required(p, "comment"), 0), me);
            case "comments/reply": {
                long statusId = findStatus(p);
                return postedComment(postComment(me, statusId, required(p, "comment"), findReplyTarget(p, statusId)), me);
            }
            // Issue 6: the status detail screen (StatusDetailActivity): the comments of a status.
            case "comments/show":
                return commentsOf(findStatus(p), me, p);
            // Issue 7 (groups): the caller's lists: create, rename, delete, order; a user's lists.
            case "friendships/groups/create": {
                return groupOf(createGroup(me, required(p, "name"), p.get("description")));
            }
            case "friendships/groups/update": {
                JsonObject g = findGroup(p, me);
                if (p.containsKey("name")) g.addProperty("name", p.get("name"));
                if (p.containsKey("description")) g.addProperty("description", p.get("description"));
                return groupOf(g);
            }
            case "friendships/groups/destroy": {
                JsonObject g = findGroup(p, me);
                groups.remove(g);
                return groupOf(g);
            }
            case "friendships/groups/order":
                return orderGroups(me, p);
            case "groups/update_lists":
                return updateLists(me, p);
            // Issue 6/9: the detail's reposts and likes, a comment's floor, the notification boxes.
            case "statuses/repost_timeline":
                return repostsOf(findStatus(p), me, p);
            case "like/show": {
                long statusId = findStatus(p);
                JsonArray list = new JsonArray();
                for (long uid : users.keySet()) if (likes.contains(uid + ":" + statusId)) list.add(user(uid, me));
                JsonObject result = new JsonObject();
                result.add("users", list);
                result.addProperty("total_number", list.size());
                return result;
            }
            case "statuses/mentions":
                return mentionsOf(me, p);
            case "comments/mentions": {
                String mention = "@" + users.get(me).get("screen_name").getAsString();
                return commentBox(me, p, c -> c.get("text").getAsString().contains(mention));
            }
            case "comments/to_me":
                return commentBox(me, p, c -> c.get("uid").getAsLong() != me && (statuses.containsKey(c.get("status").getAsLong())
                        && statuses.get(c.get("status").getAsLong()).get("uid").getAsLong() == me
                        || c.has("reply_to") && commentById(c.get("reply_to").getAsLong()).get("uid").getAsLong() == me));
            case "comments/by_me":
                return commentBox(me, p, c -> c.get("uid").getAsLong() == me);
            case "like/to_me":
                return likesToMe(me, p);
            case "comments/destroy": {
                JsonObject c = commentById(number(p.get("cid")));
                if (c == null) throw new ApiError(400, "20101", "Target comment does not exist!");
                if (c.get("uid").getAsLong() != me) throw new ApiError(403, "20102", "Not your own comment!");
                comments.remove(c);
                return commentJson(c, me);
            }
            // Issue 7: the profile (PersonalHomepageActivity, EditProfileActivity): a user's statuses
            // and album, editing one's own profile and avatar, block, remark.
            case "statuses/user_timeline":
                return userTimeline(p.containsKey("uid") ? findUser(p) : me, me, p);
            case "users/update": {
                JsonObject u = users.get(me);
                if (p.containsKey("screen_name")) u.addProperty("screen_name", required(p, "screen_name"));
                if (p.containsKey("description")) u.addProperty("description", p.get("description"));
                if (p.containsKey("gender")) u.addProperty("gender", p.get("gender"));
                return user(me, me);
            }
            case "account/avatar_upload": {
                if (!p.containsKey("image")) throw new ApiError(400, "10016", "miss required parameter (image)");
                // Only the presence of an image part is checked; its bytes are dropped, and the
                // new URL points at a picture sendPicture makes up from the name, not the upload.
                avatars.put(me, url() + "large/avatar-" + me + "-" + (++issued) + ".jpg");
                return user(me, me);
            }
            case "blocks/create": {
                long uid = findUser(p);
                blocks.add(me + ":" + uid);
                follows.remove(uid + ":" + me);
                follows.remove(me + ":" + uid);
                return user(uid, me);
            }
            case "friendships/remark/update": {
                long uid = findUser(p);
                if (!follows.contains(me + ":" + uid)) throw new ApiError(400, "20522", "not followed");
                remarks.put(me + ":" + uid, p.get("remark"));
                return user(uid, me);
            }
            // Issue 9: unread counts, direct messages.
            case "remind/unread_count":
                return unreadCounts(me);
            case "remind/set_count": {
                JsonObject counts = unreadTotals(me);
                String type = p.containsKey("type") ? p.get("type") : "";
                if (!counts.has(type)) throw new ApiError(400, "10008", "unknown type: " + type);
                // Stores the current total as seen, so this type's unread count falls to 0 until
                // more arrive.
                seenCounts.put(me + ":" + type, counts.get(type).getAsInt());
                return result(true);
            }
            case "direct_messages/user_list":
                return conversations(me, p);
            case "direct_messages/conversation": {
                long other = findUser(p);
                JsonArray page = new JsonArray();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    JsonObject m = messages.get(i);
                    if (otherParty(m, me) != other) continue;
                    // Opening a conversation marks the caller's received messages in it read,
                    // which takes them out of dm and unread_count.
                    if (m.get("to").getAsLong() == me) m.addProperty("read", true);
                    page.add(directMessage(m, me));
                }
                JsonObject result = new JsonObject();
                result.add("direct_messages", page);
                result.addProperty("total_number", page.size());
                result.addProperty("following", follows.contains(me + ":" + other));
                return result;
            }
            case "direct_messages/public/messages": {
                JsonArray page = new JsonArray();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).get("to").getAsLong() == me) page.add(directMessage(messages.get(i), me));
                }
                JsonObject result = new JsonObject();
                result.add("direct_messages", page);
                result.addProperty("total_number", page.size());
                return result;
            }
            case "direct_messages/new": {
                long other = findUser(p);
                String text = required(p, "text");
                long id = 0;
                for (JsonObject m : messages) id = Math.max(id, m.get("id").getAsLong());
                JsonObject m = new JsonObject();
                m.addProperty("id", id + 1);
                m.addProperty("from", me);
                m.addProperty("to", other);
                m.addProperty("text", text);
                m.addProperty("created_at", now());
                messages.add(m);
                return directMessage(m, me);
            }
            case "direct_messages/destroy_batch": {
                long other = findUser(p);
                boolean removed = messages.removeIf(m -> otherParty(m, me) == other);
                return result(removed);
            }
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
                    // gender 1 keeps seeded "m" users and 0 or absent keeps everyone; any other
                    // number keeps "f" users.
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
        // The id goes out as a string, where the live API sends a number plus a separate idstr.
        out.addProperty("id", String.valueOf(id));
        out.addProperty("created_at", s.get("created_at").getAsString());
        out.addProperty("text", s.get("text").getAsString());
        out.addProperty("source", s.get("source").getAsString());
        out.add("user", user(s.get("uid").getAsLong(), me));
        out.addProperty("attitudes_count", count(likes, id));
        out.addProperty("liked", likes.contains(me + ":" + id));
        out.addProperty("favorited", favorites.contains(me + ":" + id));
        // Comments keep floors (comments/show with cid answers one).
        out.addProperty("comment_floor_type", 1);
        int commentCount = 0;
        for (JsonObject c : comments) if (c.get("status").getAsLong() == id) commentCount++;
        out.addProperty("comments_count", commentCount);
        int reposts = 0;
        for (JsonObject r : statuses.values()) if (r.has("repost_of") && r.get("repost_of").getAsLong() == id) reposts++;
        out.addProperty("reposts_count", reposts);
        // A repost of a repost nests the whole chain here, where the live API gives the original
        // status as retweeted_status.
        if (s.has("repost_of")) out.add("retweeted_status", status(s.get("repost_of").getAsLong(), me));
        if (s.has("pic_ids")) out.add("pic_ids", s.get("pic_ids"));
        JsonObject link = statusUrl(id, s);
        if (link != null) out.add("status_url", link);
        return out;
    }

    /**
     * A status' video or seeded place as the API's typed URL (annotations of object_type "video"
     * or "place"), null for a status with neither.
     */
    private JsonObject statusUrl(long id, JsonObject s) {
        JsonObject object = new JsonObject();
        if (s.has("video")) {
            object.addProperty("display_name", s.get("text").getAsString());
            JsonObject image = new JsonObject();
            image.addProperty("url", url() + "bmiddle/video-" + id + ".jpg");
            object.add("image", image);
            JsonObject stream = new JsonObject();
            stream.addProperty("url", url() + "video/" + id + ".mp4");
            stream.add("duration", s.getAsJsonObject("video").get("duration"));
            object.add("stream", stream);
        } else {
            for (JsonElement e : places) {
                JsonObject place = e.getAsJsonObject();
                if (place.has("status") && place.get("status").getAsLong() == id) {
                    object.addProperty("display_name", place.get("address").getAsString());
                    object.addProperty("position", place.get("lat") + " " + place.get("long"));
                }
            }
            if (object.size() == 0) return null;
        }
        JsonObject item = new JsonObject();
        item.addProperty("object_type", s.has("video") ? "video" : "place");
        item.add("object", object);
        JsonObject link = new JsonObject();
        link.addProperty("url_long", url() + "status/" + id);
        link.add("annotations", new JsonArray());
        link.getAsJsonArray("annotations").add(item);
        return link;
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
        // followers_count is a JSON string here and friends_count a number; the live API sends
        // both as numbers.
        out.addProperty("followers_count", String.valueOf(followers));
        out.addProperty("friends_count", friends);
        int posted = 0;
        for (JsonObject s : statuses.values()) if (s.get("uid").getAsLong() == uid) posted++;
        out.addProperty("statuses_count", posted);
        out.addProperty("following", follows.contains(me + ":" + uid));
        out.addProperty("follow_me", follows.contains(uid + ":" + me));
        out.addProperty("relationship", follows.contains(me + ":" + uid) ? 4 : 0);
        profileFields(out, uid, me);
        return out;
    }

    private long findUser(Map<String, String> p) throws ApiError {
        String name = p.containsKey("screen_name") ? p.get("screen_name") : p.get("nick");
        for (JsonObject u : users.values()) {
            long id = u.get("id").getAsLong();
            // The first seeded user matching either the uid or the name wins, so a uid and a
            // screen_name of two different users resolve to whichever was seeded first.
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
        // The colon keeps ids apart: for id 5, "3:5" matches but "3:15" doesn't.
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
        // A length of -1 tells the JDK server there is no body; 0 would start a chunked one.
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
        // A qrid maps to 0 while waiting and to the confirming user after, so a second confirm
        // finds it expired; a qrid that wasn't seeded is never waiting.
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
        // Checked before the increment below: a code seeded at 9 activates once more, to 10, and
        // is refused with 3004 after that.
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
     * A picture of a seeded status, a video's cover or an avatar (the image host's size folders, any
     * size): a small JPEG in a colour of its pic id (spread, so that ids a character apart look
     * apart); an unknown pic id gets 404.
     */
    private void sendPicture(HttpExchange ex, String picId) throws IOException {
        boolean known = picId.matches("avatar-\\d+(-\\d+)?")
                || picId.startsWith("video-") && statuses.containsKey(number(picId.substring(6)));
        for (JsonObject s : statuses.values()) {
            if (s.has("pic_ids")) for (JsonElement id : s.getAsJsonArray("pic_ids")) known |= id.getAsString().equals(picId);
        }
        if (!known) {
            send(ex, 404, "");
            return;
        }
        // Every size folder gets the same 64×48 flat-colour JPEG, where the live image host serves
        // the picture itself at each folder's size.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(picId.hashCode() * 0x9E3779B1 & 0xffffff));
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
        // All zero bytes, 4096 or 8192 for _hd, not a playable MP4; the length lies in
        // X-Content-Duration, in seconds as seeded.
        byte[] body = new byte[name.endsWith("_hd") ? 8192 : 4096];
        ex.getResponseHeaders().add("Content-Type", "video/mp4");
        ex.getResponseHeaders().add("X-Content-Duration", s.getAsJsonObject("video").get("duration").getAsString());
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // Issue 5: special attention pairs (seed "special"), group lookup and paging of a filtered timeline.
    private final Set<String> special = seedPairs("special");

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
        return statusPage(me, p, s -> author.test(s.get("uid").getAsLong()));
    }

    /** The statuses the filter keeps, newest first, paged like timeline(). */
    private JsonObject statusPage(long me, Map<String, String> p, java.util.function.Predicate<JsonObject> keep) {
        long sinceId = number(p.get("since_id"));
        long maxId = number(p.get("max_id"));
        int count = p.containsKey("count") ? (int) number(p.get("count")) : PAGE_SIZE;
        JsonArray page = new JsonArray();
        long next = 0;
        for (JsonObject s : statuses.descendingMap().values()) {
            long id = s.get("id").getAsLong();
            if (!keep.test(s)) continue;
            if (id <= sinceId || (maxId > 0 && id > maxId)) continue;
            if (page.size() == count) {
                // Set only when another matching status lies beyond the full page: with ids 9 to 1
                // and count 3, the page is 9, 8, 7 and max_id is 6.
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
     * user's statuses (all, or _ORI, _PIC, _VIDEO), "230869<uid>_-_mix" the statuses that user liked; page and count page them.
     */
    private JsonObject cardList(long me, Map<String, String> p) throws ApiError {
        String container = p.containsKey("containerid") ? p.get("containerid") : "";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(230413|230869)(\\d+)_-_").matcher(container);
        if (!m.find()) {
            return container.startsWith("231") || container.startsWith("100103type=3&q=")
                    ? userCards(me, p, container) : searchCards(me, p, container);
        }
        boolean liked = m.group(1).equals("230869");
        long uid = Long.parseLong(m.group(2));
        int count = p.containsKey("count") ? (int) number(p.get("count")) : 10;
        int skip = (Math.max(1, (int) number(p.get("page"))) - 1) * count;
        JsonArray cards = new JsonArray();
        int seen = 0;
        for (long id : statuses.descendingKeySet()) {
            JsonObject s = statuses.get(id);
            boolean keep = liked ? likes.contains(uid + ":" + id) : s.get("uid").getAsLong() == uid
                    // a user's statuses: _ORI the originals, _PIC those with pictures, _VIDEO those with a video
                    && !(container.endsWith("_ORI") && s.has("repost_of")) && !(container.endsWith("_PIC") && !s.has("pic_ids"))
                    && !(container.endsWith("_VIDEO") && !s.has("video"));
            if (!keep || seen++ < skip || cards.size() == count) continue;
            JsonObject card = new JsonObject();
            card.addProperty("card_type", 9);
            card.add("mblog", status(id, me));
            cards.add(card);
        }
        JsonObject result = new JsonObject();
        result.add("cards", cards);
        // The page's own data: its title and that it may be shared.
        JsonObject info = new JsonObject();
        info.addProperty("title_top", users.get(uid).get("screen_name").getAsString());
        info.addProperty("can_share", true);
        info.add("card", new JsonObject());
        result.add("cardlistInfo", info);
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
        // Ids run on from the highest stored one, so deleting the newest status lets its id be
        // given again, unlike the live service's ids.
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
        c.addProperty("text", text);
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
    private JsonObject commentsOf(long statusId, long me, Map<String, String> p) throws ApiError {
        if (p.containsKey("cid")) return floorOf(statusId, me, p);
        JsonObject result = commentBox(me, p, c -> c.get("status").getAsLong() == statusId);
        result.add("status", status(statusId, me));
        return result;
    }

    // Issue 7 (groups): lists and their members.

    /** The names of a user's lists, in their order. */
    public synchronized List<String> groupNames(long owner) {
        List<String> names = new ArrayList<>();
        for (JsonObject g : groups) if (g.get("owner").getAsLong() == owner) names.add(g.get("name").getAsString());
        return names;
    }

    /** Whether the user is a member of the owner's list of this name. */
    public synchronized boolean isInGroup(long owner, String name, long uid) {
        for (JsonObject g : groups) {
            if (g.get("owner").getAsLong() == owner && g.get("name").getAsString().equals(name)
                    && g.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(uid))) return true;
        }
        return false;
    }

    private JsonObject groupOf(JsonObject g) {
        JsonObject list = new JsonObject();
        list.addProperty("idstr", g.get("id").getAsString());
        list.addProperty("name", g.get("name").getAsString());
        list.addProperty("mode", "private");
        list.addProperty("member_count", g.getAsJsonArray("members").size());
        list.addProperty("description", g.has("description") ? g.get("description").getAsString() : "");
        return list;
    }

    private JsonObject createGroup(long owner, String name, String description) {
        // New list ids start at 3001 and otherwise run on from the highest list id of any owner.
        long id = 3000;
        for (JsonObject g : groups) id = Math.max(id, g.get("id").getAsLong());
        JsonObject g = new JsonObject();
        g.addProperty("id", id + 1);
        g.addProperty("owner", owner);
        g.addProperty("name", name);
        g.addProperty("description", description == null ? "" : description);
        g.add("members", new JsonArray());
        groups.add(g);
        return g;
    }

    /** list_ids names every list of the caller once, in the new order; count is their number. */
    private JsonObject orderGroups(long me, Map<String, String> p) throws ApiError {
        String[] ids = p.containsKey("list_ids") ? p.get("list_ids").split(",") : new String[0];
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject g : groups) if (g.get("owner").getAsLong() == me) mine.add(g);
        // count must equal the number of list_ids, and both must equal the caller's number of
        // lists; a repeated id is caught in the loop below.
        if (ids.length != mine.size() || number(p.get("count")) != ids.length) {
            throw new ApiError(400, "20003", "list_ids must name every list once");
        }
        List<JsonObject> ordered = new ArrayList<>();
        for (String id : ids) {
            Map<String, String> q = new HashMap<>();
            q.put("list_id", id);
            JsonObject g = findGroup(q, me);
            if (ordered.contains(g)) throw new ApiError(400, "20003", "list_ids must name every list once");
            ordered.add(g);
        }
        // The caller's lists move to the end of groups in the new order; other owners' lists keep
        // their relative order.
        groups.removeAll(mine);
        groups.addAll(ordered);
        return result(true);
    }

    /**
     * A user's lists: del_list_ids take the user out, then add_list_ids put the user in and
     * add_list_names make new lists with the user; the answer is the caller's lists.
     */
    private JsonObject updateLists(long me, Map<String, String> p) throws ApiError {
        com.google.gson.JsonPrimitive uid = new com.google.gson.JsonPrimitive(findUser(p));
        for (String key : new String[]{"del_list_ids", "add_list_ids"}) {
            if (!p.containsKey(key) || p.get(key).isEmpty()) continue;
            for (String id : p.get(key).split(",")) {
                Map<String, String> q = new HashMap<>();
                q.put("list_id", id);
                JsonArray members = findGroup(q, me).getAsJsonArray("members");
                // Removing first keeps a member from being listed twice when it is added to a list
                // it is already in.
                members.remove(uid);
                if (key.startsWith("add")) members.add(uid);
            }
        }
        if (p.containsKey("add_list_names") && !p.get("add_list_names").isEmpty()) {
            for (String name : p.get("add_list_names").split(",")) createGroup(me, name, "").getAsJsonArray("members").add(uid);
        }
        JsonArray lists = new JsonArray();
        for (JsonObject g : groups) if (g.get("owner").getAsLong() == me) lists.add(groupOf(g));
        JsonObject result = new JsonObject();
        result.add("lists", lists);
        return result;
    }

    /** The caller's fixed lists: 10009<uid> the mutual follows, 10005<uid> the secret follows. */
    private boolean isOwnFixedList(Map<String, String> p, long me) {
        // For caller 42 these list ids are "1000942" and "1000542".
        return ("10009" + me).equals(p.get("list_id")) || ("10005" + me).equals(p.get("list_id"));
    }

    /** The stub keeps no secret follows, so that list has no statuses. */
    private JsonObject fixedListPage(long me, Map<String, String> p) {
        boolean mutual = ("10009" + me).equals(p.get("list_id"));
        return page(me, p, author -> mutual && follows.contains(me + ":" + author) && follows.contains(author + ":" + me));
    }

    // Issue 6/9: reposts, floors and the notification boxes.

    private JsonObject commentById(long id) {
        for (JsonObject c : comments) if (c.get("id").getAsLong() == id) return c;
        return null;
    }

    /** A comment with its status and the comment it replies to, as the comment boxes list it. */
    private JsonObject commentJson(JsonObject c, long me) {
        // Working on a copy means a seeded comment without created_at shows the current time in
        // each answer, without that time being stored.
        JsonObject dated = c.deepCopy();
        if (!dated.has("created_at")) dated.addProperty("created_at", now());
        JsonObject out = postedComment(dated, me);
        JsonObject target = c.has("reply_to") ? commentById(c.get("reply_to").getAsLong()) : null;
        if (target != null) out.add("reply_comment", commentJson(target, me));
        return out;
    }

    /** Whether the comment answers the comment root, straight or through other replies. */
    private boolean repliesTo(JsonObject c, long root) {
        // Follows reply_to links upward until a comment has none, so a reply to a reply of root
        // still belongs to root's floor.
        while (c != null && c.has("reply_to")) {
            if (c.get("reply_to").getAsLong() == root) return true;
            c = commentById(c.get("reply_to").getAsLong());
        }
        return false;
    }

    /** A comment's floor: the comment (cid) as root_comment and its replies, newest first. */
    private JsonObject floorOf(long statusId, long me, Map<String, String> p) throws ApiError {
        long cid = number(p.get("cid"));
        JsonObject root = commentById(cid);
        if (root == null || root.get("status").getAsLong() != statusId) {
            throw new ApiError(400, "20206", "Target comment does not exist!");
        }
        JsonObject result = commentBox(me, p, c -> repliesTo(c, cid));
        result.add("root_comment", commentJson(root, me));
        result.add("status", status(statusId, me));
        result.addProperty("is_comment_floor", true);
        return result;
    }

    /** The comments the filter keeps, newest first, paged by max_id and count like commentsOf. */
    private JsonObject commentBox(long me, Map<String, String> p, java.util.function.Predicate<JsonObject> keep) {
        long maxId = number(p.get("max_id"));
        int count = p.containsKey("count") ? (int) number(p.get("count")) : PAGE_SIZE;
        JsonArray page = new JsonArray();
        long next = 0;
        int total = 0;
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i);
            if (!keep.test(c)) continue;
            total++;
            long id = c.get("id").getAsLong();
            // total counts every kept comment, above max_id or not, and next_cursor is the first
            // kept id past the full page: with comments 12 to 1, count 5 and max_id 10, the page
            // is 10 to 6 and next_cursor 5.
            if (maxId > 0 && id > maxId) continue;
            if (page.size() == count) {
                if (next == 0) next = id;
                continue;
            }
            page.add(commentJson(c, me));
        }
        JsonObject result = new JsonObject();
        result.add("comments", page);
        result.addProperty("total_number", total);
        result.addProperty("next_cursor", next);
        return result;
    }

    /** The statuses whose text names the user (@name), newest first, paged by max_id and count. */
    private JsonObject mentionsOf(long me, Map<String, String> p) {
        String mention = "@" + users.get(me).get("screen_name").getAsString();
        long maxId = number(p.get("max_id"));
        int count = p.containsKey("count") ? (int) number(p.get("count")) : PAGE_SIZE;
        JsonArray page = new JsonArray();
        long next = 0;
        for (JsonObject s : statuses.descendingMap().values()) {
            long id = s.get("id").getAsLong();
            if (!s.get("text").getAsString().contains(mention) || (maxId > 0 && id > maxId)) continue;
            if (page.size() == count) {
                // Unlike statusPage, the answer's max_id is the first status not shown, which the
                // next request's max_id then includes.
                next = id;
                break;
            }
            page.add(status(id, me));
        }
        JsonObject result = new JsonObject();
        result.add("statuses", page);
        result.addProperty("max_id", next);
        return result;
    }

    /** The reposts of a status, newest first, each with the status it reposts. */
    private JsonObject repostsOf(long statusId, long me, Map<String, String> p) {
        int count = p.containsKey("count") ? (int) number(p.get("count")) : PAGE_SIZE;
        JsonArray reposts = new JsonArray();
        int total = 0;
        for (JsonObject s : statuses.descendingMap().values()) {
            if (!s.has("repost_of") || s.get("repost_of").getAsLong() != statusId) continue;
            // Only the first count reposts are listed, with no paging; total_number counts them
            // all.
            if (total++ >= count) continue;
            JsonObject out = status(s.get("id").getAsLong(), me);
            out.add("status", status(statusId, me));
            reposts.add(out);
        }
        JsonObject result = new JsonObject();
        result.add("reposts", reposts);
        result.addProperty("total_number", total);
        return result;
    }

    /** The likes others gave the caller's statuses, as comments of like_type 2 by the liker. */
    private JsonObject likesToMe(long me, Map<String, String> p) {
        JsonArray page = new JsonArray();
        for (long id : statuses.descendingKeySet()) {
            if (statuses.get(id).get("uid").getAsLong() != me) continue;
            for (long uid : users.keySet()) {
                if (uid == me || !likes.contains(uid + ":" + id)) continue;
                JsonObject like = new JsonObject();
                like.addProperty("id", uid + "_" + id);
                like.addProperty("created_at", statuses.get(id).get("created_at").getAsString());
                like.addProperty("text", "");
                like.addProperty("like_type", 2);
                like.add("user", user(uid, me));
                like.add("status", status(id, me));
                page.add(like);
            }
        }
        JsonObject result = new JsonObject();
        result.add("comments", page);
        result.addProperty("total_number", page.size());
        return result;
    }

    // Issue 7: the profile.
    private final Map<Long, String> avatars = new HashMap<>();
    private final Map<String, String> remarks = new HashMap<>();

    /** The user's fields as the app's edited profile shows them. */
    public synchronized JsonObject userOf(long uid) {
        return user(uid, uid);
    }

    public synchronized boolean isBlocked(long uid, long target) {
        return blocks.contains(uid + ":" + target);
    }

    public synchronized String remarkOf(long uid, long target) {
        return remarks.get(uid + ":" + target);
    }

    /** The avatar (the uploaded one, else the user's first), and the caller's remark on the user. */
    private void profileFields(JsonObject out, long uid, long me) {
        String avatar = avatars.getOrDefault(uid, url() + "large/avatar-" + uid + ".jpg");
        out.addProperty("profile_image_url", avatar);
        out.addProperty("avatar_hd", avatar);
        if (remarks.containsKey(me + ":" + uid)) out.addProperty("remark", remarks.get(me + ":" + uid));
    }

    /**
     * One user's statuses, newest first, paged like timeline(); feature=12 keeps the ones with
     * pictures (the album).
     */
    private JsonObject userTimeline(long uid, long me, Map<String, String> p) {
        boolean pictures = "12".equals(p.get("feature"));
        return statusPage(me, p, s -> s.get("uid").getAsLong() == uid && (!pictures || s.has("pic_ids")));
    }

    /** A form or query body; a multipart body gives its fields, and a file part its file name. */
    private static void parseBody(HttpExchange ex, byte[] body, Map<String, String> into) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            parse(new String(body, StandardCharsets.UTF_8), into);
            return;
        }
        // The body is read as ISO-8859-1 so each byte maps to one char and splitting keeps them
        // intact; each field value is turned back into bytes and read as UTF-8.
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            String value = part.substring(headerEnd + 4).replaceFirst("\r\n$", "");
            into.put(name.group(1), file.find() ? file.group(1)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // Issue 7 (user lists): the card lists of users: the followed users under their titles
    // (231093_-_selffollowed), the followed users who posted last (231093_-_lastmblog, since_id
    // paging), the blocked users (231235) and the user search (100103type=3&q=...).
    private final Set<String> blocks = seedPairs("blocks");

    private static Set<String> seedPairs(String key) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ApiStubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Set<String> pairs = new HashSet<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) pairs.add(pair(e));
        return pairs;
    }

    private JsonObject userCards(long me, Map<String, String> p, String container) throws ApiError {
        int count = p.containsKey("count") ? (int) number(p.get("count")) : PAGE_SIZE;
        int pageNo = Math.max(1, (int) number(p.get("page")));
        List<Long> listed = new ArrayList<>();
        String query = null;
        if (container.startsWith("100103type=3&q=")) {
            query = container.substring("100103type=3&q=".length()).toLowerCase(java.util.Locale.ROOT);
            if (query.trim().isEmpty()) throw new ApiError(400, "10008", "empty search keyword");
        }
        for (long id : users.keySet()) {
            boolean keep;
            switch (container) {
                case "231093_-_selffollowed":
                case "231093_-_lastmblog":
                    keep = follows.contains(me + ":" + id);
                    break;
                case "231235":
                    keep = blocks.contains(me + ":" + id);
                    break;
                default:
                    if (query == null) throw new ApiError(400, "10008", "unknown containerid");
                    keep = users.get(id).get("screen_name").getAsString().toLowerCase(java.util.Locale.ROOT).contains(query)
                            || users.get(id).get("description").getAsString().toLowerCase(java.util.Locale.ROOT).contains(query);
            }
            if (keep) listed.add(id);
        }
        boolean latest = container.equals("231093_-_lastmblog");
        if (latest) {
            // Those who posted last first; a user who never posted goes last.
            final Map<Long, Long> last = new HashMap<>();
            for (Map.Entry<Long, JsonObject> s : statuses.entrySet()) last.put(s.getValue().get("uid").getAsLong(), s.getKey());
            // Followed users who never posted are dropped from this list; the rest are sorted by
            // their newest status id, highest first.
            listed.removeIf(id -> !last.containsKey(id));
            listed.sort((a, b) -> Long.compare(last.get(b), last.get(a)));
        }
        // For lastmblog, since_id is an offset into the sorted list: with 25 users and count 20,
        // the first answer shows 20 and gives since_id "20", and the next shows 5.
        int skip = latest && p.containsKey("since_id") ? (int) number(p.get("since_id")) : (pageNo - 1) * count;
        List<Long> shown = listed.subList(Math.min(skip, listed.size()), Math.min(skip + count, listed.size()));
        JsonArray cards = new JsonArray();
        boolean blacklist = container.equals("231235");
        if (container.equals("231093_-_selffollowed") && pageNo == 1) {
            List<Long> starred = new ArrayList<>();
            for (long id : listed) if (special.contains(me + ":" + id)) starred.add(id);
            if (!starred.isEmpty()) cards.add(cardGroup("特别关注", starred, me, false));
        }
        if (!shown.isEmpty()) {
            String title = container.equals("231093_-_selffollowed") && pageNo == 1 ? "全部关注" : "";
            cards.add(cardGroup(title, shown, me, blacklist));
        }
        JsonObject result = new JsonObject();
        result.add("cards", cards);
        if (skip + shown.size() < listed.size()) {
            JsonObject info = new JsonObject();
            info.addProperty("since_id", String.valueOf(skip + shown.size()));
            result.add("cardlistInfo", info);
        }
        return result;
    }

    /** One card group: user cards (type 10), or for the blacklist name and scheme cards. */
    private JsonObject cardGroup(String title, List<Long> ids, long me, boolean plain) {
        JsonArray group = new JsonArray();
        for (long id : ids) {
            JsonObject card = new JsonObject();
            JsonObject u = user(id, me);
            if (plain) {
                card.addProperty("card_type", 10);
                card.addProperty("title_sub", u.get("screen_name").getAsString());
                card.addProperty("scheme", "sinaweibo://userinfo?uid=" + id);
            } else {
                card.addProperty("card_type", 10);
                card.add("user", u);
                card.addProperty("desc1", u.get("description").getAsString());
                JsonArray buttons = new JsonArray();
                JsonObject button = new JsonObject();
                button.addProperty("type", "follow");
                button.addProperty("sub_type", 0);
                buttons.add(button);
                card.add("buttons", buttons);
            }
            group.add(card);
        }
        JsonObject card = new JsonObject();
        card.addProperty("card_type", 11);
        card.addProperty("title", title);
        card.add("card_group", group);
        return card;
    }

    // Issue 8: search, hot search and topics in card containers.

    /**
     * The search containers: 106003… the hot words (the #topics# of all statuses by how many
     * statuses carry them), 100303type=1&t=1&q= a topic's statuses in one card group, other 100103/100303…q= the matching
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
            // Most-used first; List.sort is stable, so ties keep the order the words were first
            // met in, newest status first.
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
        // The containerid must arrive percent-encoded so that its own = and & survive parse();
        // "100103type=1&q=cat" gives type 1 and q "cat", the lazy .*? stopping at the first "&q=".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(100103|100303)type=(\\d+).*?[&]q=(.*)$").matcher(container);
        if (!m.find()) throw new ApiError(400, "10008", "unknown containerid");
        int type = Integer.parseInt(m.group(2));
        String q = m.group(3);
        int count = p.containsKey("count") ? (int) number(p.get("count")) : 10;
        int skip = (Math.max(1, (int) number(p.get("page"))) - 1) * count;
        int seen = 0;
        JsonArray group = new JsonArray();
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
            if (!keep || seen++ < skip || (topic ? group : cards).size() == count) continue;
            JsonObject card = new JsonObject();
            card.addProperty("card_type", 9);
            card.add("mblog", status(id, me));
            if (topic) group.add(card); else cards.add(card);
        }
        if (group.size() > 0) {
            JsonObject card = new JsonObject();
            card.addProperty("card_type", 11);
            card.add("card_group", group);
            cards.add(card);
        }
        return result;
    }

    // Issue 9: unread counts and direct messages.
    private final Map<String, Integer> seenCounts = new HashMap<>();

    /** The texts of the messages between two users, oldest first. */
    public synchronized List<String> messagesBetween(long uid, long other) {
        List<String> texts = new ArrayList<>();
        for (JsonObject m : messages) if (otherParty(m, uid) == other) texts.add(m.get("text").getAsString());
        return texts;
    }

    /** Whether the user has the status among their favourites. */
    public synchronized boolean isFavorite(long uid, long statusId) {
        return favorites.contains(uid + ":" + statusId);
    }

    /** The other user of a message the caller sent or received, 0 for a message not the caller's. */
    private static long otherParty(JsonObject m, long me) {
        if (m.get("from").getAsLong() == me) return m.get("to").getAsLong();
        if (m.get("to").getAsLong() == me) return m.get("from").getAsLong();
        return 0;
    }

    private JsonObject directMessage(JsonObject m, long me) {
        long from = m.get("from").getAsLong();
        long to = m.get("to").getAsLong();
        JsonObject out = new JsonObject();
        out.addProperty("id", m.get("id").getAsLong());
        out.addProperty("idstr", m.get("id").getAsString());
        out.addProperty("created_at", m.has("created_at") ? m.get("created_at").getAsString() : "Mon Dec 14 12:00:00 +0800 2026");
        out.addProperty("text", m.get("text").getAsString());
        out.addProperty("sender_id", from);
        out.addProperty("recipient_id", to);
        out.addProperty("sender_screen_name", users.get(from).get("screen_name").getAsString());
        out.addProperty("recipient_screen_name", users.get(to).get("screen_name").getAsString());
        out.add("sender", user(from, me));
        out.add("recipient", user(to, me));
        out.addProperty("source", "Share");
        return out;
    }

    /**
     * The caller's conversations, the one with the newest message first: the other user, that
     * message and how many of the other user's messages the caller hasn't read; cursor and count
     * page them.
     */
    private JsonObject conversations(long me, Map<String, String> p) {
        LinkedHashMap<Long, JsonObject> latest = new LinkedHashMap<>();
        Map<Long, Integer> unread = new HashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            long other = otherParty(m, me);
            if (other == 0) continue;
            // Walking from the newest message, putIfAbsent keeps each conversation's latest
            // message, and the map's insertion order then sorts conversations by it.
            latest.putIfAbsent(other, m);
            boolean isUnread = m.get("to").getAsLong() == me && !(m.has("read") && m.get("read").getAsBoolean());
            unread.put(other, unread.getOrDefault(other, 0) + (isUnread ? 1 : 0));
        }
        int skip = (int) number(p.get("cursor"));
        int count = p.containsKey("count") ? (int) number(p.get("count")) : PAGE_SIZE;
        JsonArray list = new JsonArray();
        int index = 0;
        for (Map.Entry<Long, JsonObject> e : latest.entrySet()) {
            if (index++ < skip || list.size() == count) continue;
            JsonObject item = new JsonObject();
            item.add("user", user(e.getKey(), me));
            item.add("direct_message", directMessage(e.getValue(), me));
            item.addProperty("unread_count", unread.get(e.getKey()));
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("user_list", list);
        result.addProperty("next_cursor", skip + list.size() < latest.size() ? skip + list.size() : 0);
        result.addProperty("previous_cursor", skip);
        result.addProperty("totalNumber", latest.size());
        return result;
    }

    /**
     * All the caller has had, by remind/set_count type: comments by others on the caller's
     * statuses, statuses and comments by others that name @the caller, likes of the caller's
     * statuses, followers; "dm" is the unread direct messages.
     */
    private JsonObject unreadTotals(long me) {
        String mention = "@" + users.get(me).get("screen_name").getAsString();
        int cmt = 0;
        int mentionCmt = 0;
        for (JsonObject c : comments) {
            if (c.get("uid").getAsLong() == me) continue;
            JsonObject s = statuses.get(c.get("status").getAsLong());
            if (s != null && s.get("uid").getAsLong() == me) cmt++;
            if (c.get("text").getAsString().contains(mention)) mentionCmt++;
        }
        int mentionStatus = 0;
        for (JsonObject s : statuses.values()) {
            if (s.get("uid").getAsLong() != me && s.get("text").getAsString().contains(mention)) mentionStatus++;
        }
        int attitude = 0;
        for (String like : likes) {
            JsonObject s = statuses.get(Long.parseLong(like.substring(like.indexOf(':') + 1)));
            if (s != null && s.get("uid").getAsLong() == me && !like.startsWith(me + ":")) attitude++;
        }
        int dm = 0;
        for (JsonObject m : messages) {
            if (m.get("to").getAsLong() == me && !(m.has("read") && m.get("read").getAsBoolean())) dm++;
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("cmt", cmt);
        totals.addProperty("mention_cmt", mentionCmt);
        totals.addProperty("mention_status", mentionStatus);
        totals.addProperty("attitude", attitude);
        // Every follower the caller has, so an unfollow lowers it again.
        totals.addProperty("follower", count(follows, me));
        totals.addProperty("dm", dm);
        return totals;
    }

    /** remind/unread_count: what came since the last set_count of each type, in the fields of the app's Remind. */
    private JsonObject unreadCounts(long me) {
        JsonObject totals = unreadTotals(me);
        String[][] fields = {{"cmt", "commentCount"}, {"mention_cmt", "commentMentionCount"},
                {"mention_status", "statusMentionCount"}, {"attitude", "attitudeCount"}, {"follower", "followerCount"}};
        JsonObject data = new JsonObject();
        for (String[] f : fields) {
            // Each box is its total minus the total saved by the last set_count, floored at 0:
            // with 7 comments seen and 9 now, commentCount is 2; a deletion that brings the total
            // under the saved mark gives 0.
            data.addProperty(f[1], Math.max(0, totals.get(f[0]).getAsInt() - seenCounts.getOrDefault(me + ":" + f[0], 0)));
        }
        // Direct messages aren't offset by set_count; they leave the count when their conversation
        // is opened and marks them read.
        data.addProperty("dmCount", totals.get("dm").getAsInt());
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    // Issue 8: nearby.
    private static final double NEARBY_DEGREES = 0.1;
    private final JsonArray places = seedArray("places");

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
        for (JsonElement e : places) {
            JsonObject place = e.getAsJsonObject();
            if (!place.has(kind)) continue;
            // A plain distance in degrees of longitude and latitude, not metres: a place 0.03 east
            // and 0.04 north of the point is 0.05 away and kept.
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
