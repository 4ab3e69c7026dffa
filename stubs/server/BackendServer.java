/*
 * Stand-in for the app's backend API server (the host that ApiHelper names), which cannot be
 * reached here. It speaks the app's wire format: JSON POST bodies carrying the common params
 * (token etc.), answered with {"ret":1,"data":...} on success and {"ret":code,"msg":...,"data":{}}
 * on error. State lives in memory, seeded from stubs/server/seed.json (members, topics, posts,
 * reviews). Lists come from that state and page by the request's cursor; creating stores; likes
 * and follows change the counts; login checks the stored password; an unknown token gets ret -2.
 * The app's request path signs URLs (extra "sign" query parameter, ignored here) and sends plain
 * JSON (crypto mode is not 2), so nothing is decrypted or encrypted here.
 *
 * BackendServer.start() binds 127.0.0.1 on a free port and returns the base URL
 * ("http://127.0.0.1:<port>"). Requests are routed on the path only, so it also works as the
 * target of an HTTP proxy setting (absolute request URIs).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class BackendServer {

    static final int PAGE = 5;

    private static BackendServer running;

    private final HttpServer http;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();

    // state
    private final Map<Long, Member> members = new LinkedHashMap<>();
    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Review> reviews = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, String> nonces = new HashMap<>();
    private final Map<String, Integer> feedCursors = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private long nextMemberId = 1;
    private long nextPostId = 1;
    private long nextReviewId = 1;

    static class Member {
        long id;
        String name = "";
        String phone = "";
        int regionCode;
        String pw = "";          // the secret: md5 of the password, or the pw issued to a guest
        int gender;
        long avatar;
        String sign = "";
        long birth;
        boolean guest;
        Set<Long> follows = new LinkedHashSet<>();
    }

    static class Topic {
        long id;
        String name;
        String brief = "";
        Set<Long> followers = new LinkedHashSet<>();
    }

    static class Post {
        long id;
        long mid;
        long tid;
        long ct;
        int cType = 1;
        String content = "";
        Map<Long, Integer> likes = new LinkedHashMap<>();
        JsonArray imgs = new JsonArray();
        JsonObject videos = new JsonObject();
        JsonObject audio;
    }

    static class Review {
        long id;
        long pid;
        long mid;
        long prid;
        long ct;
        String text = "";
        Set<Long> likes = new LinkedHashSet<>();
    }

    static class ApiError extends RuntimeException {
        final int ret;

        ApiError(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    /**
     * Starts the server (once per process) and returns its base URL, "http://127.0.0.1:<port>".
     */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new BackendServer(loadSeed());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /**
     * The last verify code "sent by SMS" to this phone, as a phone would receive it.
     */
    public static synchronized String smsCode(String phone) {
        return running == null ? null : running.smsCodes.get(phone);
    }

    private static JsonObject loadSeed() throws IOException {
        String path = System.getProperty("backend.seed", "stubs/server/seed.json");
        File file = new File(path);
        if (file.exists()) {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) {
                throw new IOException("seed data not found: " + file.getAbsolutePath());
            }
            return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private BackendServer(JsonObject seed) throws IOException {
        seed(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void seed(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.id = o.get("id").getAsLong();
            m.name = str(o, "name");
            m.phone = str(o, "phone");
            m.regionCode = o.has("region_code") ? o.get("region_code").getAsInt() : 0;
            m.pw = md5(str(o, "password"));
            m.gender = o.has("gender") ? o.get("gender").getAsInt() : 0;
            m.avatar = o.has("avatar") ? o.get("avatar").getAsLong() : 0;
            m.sign = str(o, "sign");
            if (o.has("follows")) {
                for (JsonElement f : o.getAsJsonArray("follows")) m.follows.add(f.getAsLong());
            }
            members.put(m.id, m);
            nextMemberId = Math.max(nextMemberId, m.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = o.get("id").getAsLong();
            t.name = str(o, "topic");
            t.brief = str(o, "brief");
            if (o.has("followers")) {
                for (JsonElement f : o.getAsJsonArray("followers")) t.followers.add(f.getAsLong());
            }
            topics.put(t.id, t);
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = o.get("id").getAsLong();
            p.mid = o.get("mid").getAsLong();
            p.tid = o.has("tid") ? o.get("tid").getAsLong() : 0;
            p.ct = o.get("ct").getAsLong();
            p.content = str(o, "content");
            if (o.has("likes")) {
                for (Map.Entry<String, JsonElement> l : o.getAsJsonObject("likes").entrySet()) {
                    p.likes.put(Long.parseLong(l.getKey()), l.getValue().getAsInt());
                }
            }
            if (o.has("imgs")) p.imgs = o.getAsJsonArray("imgs");
            posts.put(p.id, p);
            nextPostId = Math.max(nextPostId, p.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("reviews")) {
            JsonObject o = e.getAsJsonObject();
            Review r = new Review();
            r.id = o.get("id").getAsLong();
            r.pid = o.get("pid").getAsLong();
            r.mid = o.get("mid").getAsLong();
            r.prid = o.has("prid") ? o.get("prid").getAsLong() : 0;
            r.ct = o.get("ct").getAsLong();
            r.text = str(o, "review");
            if (o.has("likes")) {
                for (JsonElement f : o.getAsJsonArray("likes")) r.likes.add(f.getAsLong());
            }
            reviews.put(r.id, r);
            nextReviewId = Math.max(nextReviewId, r.id + 1);
        }
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject reply;
        try {
            byte[] raw = readAll(ex.getRequestBody());
            JsonObject body = parseBody(ex, raw);
            JsonElement data;
            synchronized (this) {
                data = route(path, body);
            }
            reply = new JsonObject();
            reply.addProperty("ret", 1);
            reply.add("data", data == null ? new JsonObject() : data);
        } catch (ApiError e) {
            reply = new JsonObject();
            reply.addProperty("ret", e.ret);
            reply.addProperty("msg", e.getMessage());
            reply.add("data", new JsonObject());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new JsonObject();
            reply.addProperty("ret", -1);
            reply.addProperty("msg", "server error: " + e);
            reply.add("data", new JsonObject());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject parseBody(HttpExchange ex, byte[] raw) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (raw.length == 0 || (type != null && type.startsWith("multipart/"))) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private JsonElement route(String path, JsonObject b) {
        switch (path) {
            // start-up
            case "/config/get": return appConfig(b);
            case "/config/abtest": return obj("experiments", new JsonObject());
            case "/config/gray": return new JsonObject();
            case "/config/get_cdn_detect_info": return obj("urls", new JsonArray(), "sec", 0);
            // accounts
            case "/account/guest_register": return guestRegister(b);
            case "/account/nonce": return nonce(b);
            case "/account/auth": return auth(b);
            case "/account/login": return login(b);
            case "/account/get_login_code":
            case "/account/get_register_code":
            case "/account/get_password_code":
            case "/account/get_modify_code":
            case "/account/get_rebind_code":
            case "/account/get_code": return sendCode(b);
            case "/account/login_by_code": return loginByCode(b);
            case "/account/my_profile": return myProfile(b);
            // feed, posts, reviews
            case "/index/recommend": return recommend(b);
            case "/post/detail": return postDetail(b);
            case "/post/create": return createPost(b);
            case "/post/like": return likePost(b);
            case "/post/cancel_like": return cancelLikePost(b);
            case "/review/reviews": return reviewsOrNotify(b);
            case "/review/sub_reviews_by_nextcb": return subReviews(b);
            case "/review/post_review": return postReview(b);
            case "/review/like": return likeReview(b, true);
            case "/review/cancel_like": return likeReview(b, false);
            // topics
            case "/topic/detail_v2": return topicDetail(b);
            case "/topic/posts_list": return topicPosts(b);
            case "/topic/attention": return followTopic(b, true);
            case "/topic/cancel_attention": return followTopic(b, false);
            case "/topic/search": return searchTopics(b);
            // members
            case "/user/profile": return userProfile(b);
            case "/user/posts": return userPosts(b);
            case "/user/search": return searchMembers(b);
            case "/search/post": return searchPosts(b);
            case "/attention/add": return follow(b, true);
            case "/attention/cancel": return follow(b, false);
            default:
                // statistics and diagnosis reports are accepted and dropped
                if (path.startsWith("/stat/") || path.startsWith("/diagnosis/") || path.equals("/post/download")) {
                    return new JsonObject();
                }
                throw new ApiError(-404, "unknown api: " + path);
        }
    }

    // ------------------------------------------------------------------ config

    private JsonElement appConfig(JsonObject b) {
        String host = baseUrl.substring("http://".length());
        JsonObject cdn = obj("image", host, "video", host);
        JsonObject config = obj("cdn", cdn, "share_domain", host, "current_version", "1.0.0",
                "https_retry", 0, "auto_play_video_for_4g", 0, "preloading_wifi_enable", 0,
                "resource_recommand_enable", 0);
        return obj("version", 1, "config", config);
    }

    // ------------------------------------------------------------------ accounts

    private Member viewer(JsonObject b) {
        String token = str(b, "token");
        Long mid = tokens.get(token);
        if (mid == null || !members.containsKey(mid)) {
            throw new ApiError(-2, "token invalid, please log in again");
        }
        return members.get(mid);
    }

    private String issueToken(Member m) {
        String token = randomHex(16);
        tokens.put(token, m.id);
        return token;
    }

    private JsonElement guestRegister(JsonObject b) {
        Member m = new Member();
        m.id = nextMemberId++;
        m.guest = true;
        m.name = "guest" + m.id;
        m.pw = randomHex(16);
        members.put(m.id, m);
        return obj("mid", m.id, "pw", m.pw, "token", issueToken(m));
    }

    private JsonElement nonce(JsonObject b) {
        long mid = lng(b, "mid");
        String nonce = randomHex(8);
        nonces.put(mid, nonce);
        return obj("nonce", nonce);
    }

    private JsonElement auth(JsonObject b) {
        String nonce = str(b, "nonce");
        String key = str(b, "key");
        for (Map.Entry<Long, String> e : nonces.entrySet()) {
            if (!e.getValue().equals(nonce)) continue;
            Member m = members.get(e.getKey());
            nonces.remove(e.getKey());
            if (m != null && md5(m.pw + nonce + m.id).equals(key)) {
                return obj("token", issueToken(m), "member_info", memberJson(m, m));
            }
            break;
        }
        throw new ApiError(-2, "authentication failed");
    }

    private Member memberByPhone(String phone) {
        for (Member m : members.values()) {
            if (!m.guest && m.phone.equals(phone)) return m;
        }
        return null;
    }

    private JsonObject loginReply(Member m, int register) {
        return obj("mid", m.id, "token", issueToken(m), "pw", m.pw, "register", register,
                "member_info", memberJson(m, m));
    }

    private JsonElement login(JsonObject b) {
        Member m = memberByPhone(str(b, "phone"));
        if (m == null || !m.pw.equals(str(b, "pw"))) {
            throw new ApiError(-11, "wrong phone number or password");
        }
        return loginReply(m, 0);
    }

    private JsonElement sendCode(JsonObject b) {
        String phone = str(b, "phone");
        if (phone.isEmpty()) throw new ApiError(-3, "phone number required");
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(phone, code);
        System.out.println("[backend stand-in] SMS to " + phone + ": code " + code);
        return obj("hash_code", md5(code + phone), "is_phone_reg", memberByPhone(phone) != null ? 1 : 0);
    }

    private JsonElement loginByCode(JsonObject b) {
        String phone = str(b, "phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(str(b, "code"))) {
            throw new ApiError(-12, "wrong verify code");
        }
        smsCodes.remove(phone);
        Member m = memberByPhone(phone);
        int register = 0;
        if (m == null) {
            m = new Member();
            m.id = nextMemberId++;
            m.phone = phone;
            m.regionCode = (int) lng(b, "region_code");
            m.name = "user" + m.id;
            m.pw = randomHex(16);
            members.put(m.id, m);
            register = 1;
        }
        return loginReply(m, register);
    }

    private JsonElement myProfile(JsonObject b) {
        Member m = viewer(b);
        return obj("posts_num", postsOf(m.id).size(), "reviews_num", reviewsOf(m.id), "liked_num", likedBy(m.id),
                "gotlikes", gotLikes(m.id), "member_info", memberJson(m, m));
    }

    // ------------------------------------------------------------------ posts

    private List<Post> sortedPosts(Predicate<Post> filter) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (filter.test(p)) list.add(p);
        list.sort(Comparator.comparingLong((Post p) -> p.id).reversed());
        return list;
    }

    private List<Post> postsOf(long mid) {
        return sortedPosts(p -> p.mid == mid);
    }

    private static Set<Integer> cTypes(JsonObject b) {
        Set<Integer> set = new LinkedHashSet<>();
        if (b.has("c_types") && b.get("c_types").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("c_types")) set.add(e.getAsInt());
        }
        return set;
    }

    private JsonElement recommend(JsonObject b) {
        Member v = viewer(b);
        Set<Integer> types = cTypes(b);
        List<Post> all = sortedPosts(p -> types.isEmpty() || types.contains(p.cType));
        String key = v.id + "|" + str(b, "filter");
        // "down" (pull to refresh) starts over at the newest posts, "up" (load more) continues
        int from = "up".equals(str(b, "direction")) ? feedCursors.getOrDefault(key, 0) : 0;
        JsonArray list = new JsonArray();
        int i = from;
        for (; i < all.size() && list.size() < PAGE; i++) list.add(postJson(all.get(i), v));
        feedCursors.put(key, i);
        return obj("list", list, "more", i < all.size() ? 1 : 0);
    }

    private Post post(JsonObject b, String key) {
        Post p = posts.get(lng(b, key));
        if (p == null) throw new ApiError(-18, "the post has been deleted");
        return p;
    }

    private JsonElement postDetail(JsonObject b) {
        Member v = viewer(b);
        Post p = post(b, "pid");
        JsonObject page = reviewPage(p, v, "hot", "");
        return obj("post", postJson(p, v), "reviews", page.get("list"), "more", page.get("more"),
                "next_cb", page.get("next_cb"));
    }

    private JsonElement createPost(JsonObject b) {
        Member v = viewer(b);
        Post p = new Post();
        p.id = nextPostId++;
        p.mid = v.id;
        p.tid = lng(b, "tid");
        p.cType = b.has("c_type") ? b.get("c_type").getAsInt() : 1;
        p.content = str(b, "content");
        p.ct = System.currentTimeMillis() / 1000;
        if (b.has("audio") && b.get("audio").isJsonObject()) p.audio = b.getAsJsonObject("audio");
        if (p.cType == 1 && p.tid != 0 && !topics.containsKey(p.tid)) {
            throw new ApiError(-20, "topic not found");
        }
        if (b.has("imgs") && b.get("imgs").isJsonArray()) {
            for (JsonElement id : b.getAsJsonArray("imgs")) {
                p.imgs.add(obj("id", id.getAsLong(), "w", 0, "h", 0, "video", 0, "fmt", "jpeg"));
            }
        }
        posts.put(p.id, p);
        return obj("post", postJson(p, v));
    }

    private JsonElement likePost(JsonObject b) {
        Member v = viewer(b);
        Post p = post(b, "pid");
        if (p.likes.containsKey(v.id)) throw new ApiError(-201, "already liked");
        int type = (int) lng(b, "like_type");
        p.likes.put(v.id, type == 0 ? 1 : type);
        return obj("liked", p.likes.get(v.id), "liken", p.likes.size(), "atted", atted(v, p.mid));
    }

    private JsonElement cancelLikePost(JsonObject b) {
        Member v = viewer(b);
        Post p = post(b, "pid");
        p.likes.remove(v.id);
        return new JsonObject();
    }

    private JsonElement searchPosts(JsonObject b) {
        Member v = viewer(b);
        String q = str(b, "q").toLowerCase();
        List<Post> found = sortedPosts(p -> !q.isEmpty() && p.content.toLowerCase().contains(q));
        return offsetPage(found, (int) parseLong(str(b, "next_cb")), p -> postJson(p, v), "next_cb", true);
    }

    // ------------------------------------------------------------------ reviews

    private List<Review> reviewsFor(long pid, long prid, String sort) {
        List<Review> list = new ArrayList<>();
        for (Review r : reviews.values()) if (r.pid == pid && r.prid == prid) list.add(r);
        if ("new".equals(sort)) {
            list.sort(Comparator.comparingLong((Review r) -> r.ct).reversed());
        } else {
            list.sort(Comparator.comparingInt((Review r) -> r.likes.size()).reversed()
                    .thenComparing(Comparator.comparingLong((Review r) -> r.ct).reversed()));
        }
        return list;
    }

    private JsonObject reviewPage(Post p, Member v, String sort, String nextCb) {
        List<Review> list = reviewsFor(p.id, 0, sort);
        JsonObject page = offsetPage(list, (int) parseLong(nextCb), r -> reviewJson(r, v), "next_cb", true);
        page.addProperty("total", list.size());
        return page;
    }

    private JsonElement reviewsOrNotify(JsonObject b) {
        Member v = viewer(b);
        Post p = post(b, "pid");
        if (lng(b, "getpost") == 1) {
            JsonObject page = reviewPage(p, v, "hot", "");
            page.add("post", postJson(p, v));
            return page;
        }
        return reviewPage(p, v, b.has("sort") ? str(b, "sort") : "hot", str(b, "next_cb"));
    }

    private JsonElement subReviews(JsonObject b) {
        Member v = viewer(b);
        Review parent = reviews.get(lng(b, "rid"));
        if (parent == null) throw new ApiError(-19, "the comment has been deleted");
        List<Review> list = reviewsFor(parent.pid, parent.id, "new");
        JsonObject page = offsetPage(list, (int) parseLong(str(b, "next_cb")), r -> reviewJson(r, v), "next_cb", true);
        page.add("preview", reviewJson(parent, v));
        return page;
    }

    private JsonElement postReview(JsonObject b) {
        Member v = viewer(b);
        Post p = post(b, "pid");
        String text = str(b, "review");
        if (text.trim().isEmpty()) throw new ApiError(-3, "the comment is empty");
        Review r = new Review();
        r.id = nextReviewId++;
        r.pid = p.id;
        r.mid = v.id;
        r.ct = System.currentTimeMillis() / 1000;
        r.text = text;
        reviews.put(r.id, r);
        return obj("review", reviewJson(r, v), "reviews", reviewsFor(p.id, 0, "new").size());
    }

    private JsonElement likeReview(JsonObject b, boolean like) {
        Member v = viewer(b);
        Review r = reviews.get(lng(b, "rid"));
        if (r == null) throw new ApiError(-19, "the comment has been deleted");
        if (like) r.likes.add(v.id); else r.likes.remove(v.id);
        return like ? obj("liked", 1) : new JsonObject();
    }

    // ------------------------------------------------------------------ topics

    private Topic topic(JsonObject b) {
        Topic t = topics.get(lng(b, "tid"));
        if (t == null) throw new ApiError(-20, "topic not found");
        return t;
    }

    private JsonElement topicDetail(JsonObject b) {
        Member v = viewer(b);
        Topic t = topic(b);
        JsonObject page = topicPostPage(t, v, "new", "");
        JsonArray ctypes = new JsonArray();
        ctypes.add(1);
        page.add("topic", topicJson(t, v));
        page.addProperty("attedcnt", t.followers.size());
        page.addProperty("posttype", 0);
        page.addProperty("hot_type", 0);
        page.addProperty("hotstamp", 0);
        page.add("publish_ctypes", ctypes);
        return page;
    }

    private JsonObject topicPostPage(Topic t, Member v, String sort, String nextCb) {
        List<Post> list = sortedPosts(p -> p.tid == t.id);
        if ("hot".equals(sort)) list.sort(Comparator.comparingInt((Post p) -> p.likes.size()).reversed());
        return offsetPage(list, (int) parseLong(nextCb), p -> postJson(p, v), "next_cb", true);
    }

    private JsonElement topicPosts(JsonObject b) {
        Member v = viewer(b);
        return topicPostPage(topic(b), v, str(b, "sort"), str(b, "next_cb"));
    }

    private JsonElement followTopic(JsonObject b, boolean follow) {
        Member v = viewer(b);
        Topic t = topic(b);
        if (follow) t.followers.add(v.id); else t.followers.remove(v.id);
        return new JsonObject();
    }

    private JsonElement searchTopics(JsonObject b) {
        Member v = viewer(b);
        String q = str(b, "q").toLowerCase();
        List<Topic> found = new ArrayList<>();
        for (Topic t : topics.values()) if (!q.isEmpty() && t.name.toLowerCase().contains(q)) found.add(t);
        return offsetPage(found, (int) lng(b, "offset"), t -> topicJson(t, v), "offset", false);
    }

    // ------------------------------------------------------------------ members

    private Member member(long mid) {
        Member m = members.get(mid);
        if (m == null) throw new ApiError(-21, "user not found");
        return m;
    }

    private JsonElement userProfile(JsonObject b) {
        Member v = viewer(b);
        Member m = member(lng(b, "mid"));
        List<Post> list = postsOf(m.id);
        JsonObject postlist = userPostPage(list, v, 0);
        postlist.addProperty("total", list.size());
        int attedTopics = 0;
        for (Topic t : topics.values()) if (t.followers.contains(m.id)) attedTopics++;
        return obj("block", 0, "member_info", memberJson(m, v), "posts_num", list.size(),
                "gotlikes", gotLikes(m.id), "gotrecs", 0, "reviews_num", reviewsOf(m.id),
                "liked_num", likedBy(m.id), "postlist", postlist, "attedtopics", attedTopics);
    }

    /**
     * Posts older than the cursor t (a post id; 0 = newest), newest first.
     */
    private JsonObject userPostPage(List<Post> list, Member v, long t) {
        JsonArray out = new JsonArray();
        long last = t;
        int i = 0;
        for (; i < list.size(); i++) {
            Post p = list.get(i);
            if (t != 0 && p.id >= t) continue;
            if (out.size() == PAGE) break;
            out.add(postJson(p, v));
            last = p.id;
        }
        return obj("list", out, "more", i < list.size() ? 1 : 0, "t", last);
    }

    private JsonElement userPosts(JsonObject b) {
        Member v = viewer(b);
        Member m = member(lng(b, "mid"));
        return userPostPage(postsOf(m.id), v, lng(b, "t"));
    }

    private JsonElement searchMembers(JsonObject b) {
        Member v = viewer(b);
        String q = str(b, "q").toLowerCase();
        List<Member> found = new ArrayList<>();
        for (Member m : members.values()) if (!m.guest && !q.isEmpty() && m.name.toLowerCase().contains(q)) found.add(m);
        return offsetPage(found, (int) lng(b, "offset"), m -> memberJson(m, v), "offset", false);
    }

    private JsonElement follow(JsonObject b, boolean follow) {
        Member v = viewer(b);
        Member m = member(lng(b, "uid"));
        if (m.id == v.id) throw new ApiError(-22, "you cannot follow yourself");
        if (follow) v.follows.add(m.id); else v.follows.remove(m.id);
        return obj("atted", atted(v, m.id));
    }

    // ------------------------------------------------------------------ beans

    private int atted(Member viewer, long mid) {
        if (!viewer.follows.contains(mid)) return 0;
        Member other = members.get(mid);
        return other != null && other.follows.contains(viewer.id) ? 2 : 1;
    }

    private int fans(long mid) {
        int n = 0;
        for (Member m : members.values()) if (m.follows.contains(mid)) n++;
        return n;
    }

    private int gotLikes(long mid) {
        int n = 0;
        for (Post p : posts.values()) if (p.mid == mid) n += p.likes.size();
        return n;
    }

    private int likedBy(long mid) {
        int n = 0;
        for (Post p : posts.values()) if (p.likes.containsKey(mid)) n++;
        return n;
    }

    private int reviewsOf(long mid) {
        int n = 0;
        for (Review r : reviews.values()) if (r.mid == mid) n++;
        return n;
    }

    private JsonObject memberJson(Member m, Member viewer) {
        return obj("id", m.id, "name", m.name, "avatar", m.avatar, "gender", m.gender, "sign", m.sign,
                "isreg", m.guest ? 0 : 1, "birth", m.birth, "atted", atted(viewer, m.id),
                "atts", m.follows.size(), "fans", fans(m.id), "up", gotLikes(m.id));
    }

    private JsonObject topicJson(Topic t, Member viewer) {
        int count = 0;
        for (Post p : posts.values()) if (p.tid == t.id) count++;
        return obj("id", t.id, "topic", t.name, "cover", 0, "atted", t.followers.contains(viewer.id) ? 1 : 0,
                "atts", t.followers.size(), "posts", String.valueOf(count), "guide", t.brief, "hot", 0,
                "newcnt", 0, "list_show", 0);
    }

    private JsonObject postJson(Post p, Member viewer) {
        Member author = members.get(p.mid);
        Topic topic = topics.get(p.tid);
        int comments = 0;
        for (Review r : reviews.values()) if (r.pid == p.id) comments++;
        JsonObject o = obj("id", p.id, "c_type", p.cType, "content", p.content, "ct", p.ct,
                "up", p.likes.size(), "down", 0, "liked", p.likes.getOrDefault(viewer.id, 0),
                "reviews", comments, "share", 0, "status", 1, "type", 0, "del_flag", 0, "favored", 0,
                "imgs", p.imgs, "videos", p.videos);
        if (author != null) o.add("member", memberJson(author, viewer));
        if (topic != null) o.add("topic", topicJson(topic, viewer));
        if (p.audio != null) o.add("audio", p.audio);
        return o;
    }

    private JsonObject reviewJson(Review r, Member viewer) {
        Member author = members.get(r.mid);
        int subs = 0;
        for (Review s : reviews.values()) if (s.prid == r.id) subs++;
        return obj("id", r.id, "pid", r.pid, "prid", r.prid, "mid", r.mid,
                "mname", author == null ? "" : author.name, "avatar", author == null ? 0 : author.avatar,
                "gender", author == null ? 0 : author.gender, "atted", author == null ? 0 : atted(viewer, author.id),
                "review", r.text, "ct", r.ct, "likes", r.likes.size(), "up", r.likes.size(), "down", 0,
                "liked", r.likes.contains(viewer.id) ? 1 : 0, "status", 1, "subreviewcnt", subs);
    }

    interface ToJson<T> {
        JsonObject apply(T t);
    }

    /**
     * One page of PAGE items from the offset; the next offset is returned under cursorKey
     * (as a string for next_cb style cursors).
     */
    private static <T> JsonObject offsetPage(List<T> all, int offset, ToJson<T> toJson, String cursorKey, boolean asString) {
        JsonArray list = new JsonArray();
        int i = Math.max(0, offset);
        for (; i < all.size() && list.size() < PAGE; i++) list.add(toJson.apply(all.get(i)));
        JsonObject page = obj("list", list, "more", i < all.size() ? 1 : 0, "total", all.size());
        if (asString) page.addProperty(cursorKey, String.valueOf(i)); else page.addProperty(cursorKey, i);
        return page;
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String key) {
        return parseLong(str(o, key));
    }

    static long parseLong(String s) {
        try {
            return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text, as the app's CryptoUtils.hash/encrypt.
     */
    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
