/*
 * Stand-in for the app's backend API server (the host that ApiHelper names), which cannot be
 * reached here. It speaks the app's wire format: JSON POST bodies carrying the common params
 * (token etc.), answered with {"ret":1,"data":...} on success and {"ret":code,"msg":...,"data":{}}
 * on error. State lives in memory, seeded from stubs/server/seed.json (members, topics, posts,
 * reviews). Lists come from that state and page by the request's cursor; creating stores; likes
 * and follows change the counts; login checks the stored password; an unknown token gets ret -2.
 * The app's request path signs URLs (extra "sign" query parameter, ignored here) and sends plain
 * JSON (crypto mode is not 2), so nothing is decrypted or encrypted here.
 * It also stands in for the image/video CDN (GET /img/view/id/<id>, /img/mp4/id/<id>,
 * /account/avatar/id/<id>, /audio/<id>; seed pictures are drawn, avatars generated) and for the
 * cloud storage that the upload SDK writes to (its object API under /img-bucket/ and
 * /video-bucket/, named by /upload/oss_token).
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

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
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

import javax.imageio.ImageIO;

public class BackendServer {

    static final int PAGE = 5;
    static final int REPLY_PREVIEW = 2;
    static final String IMAGE_BUCKET = "img-bucket";
    static final String VIDEO_BUCKET = "video-bucket";

    private static BackendServer running;

    private final HttpServer http;
    /** The cloud storage's object API on a plain socket: the SDK reads reply headers by their exact names
     * ("Content-Type", "ETag"), and the JDK's HttpServer writes names in its own case ("Content-type"). */
    private final java.net.ServerSocket ossSocket;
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
    private final Map<Long, Media> media = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();            // "bucket/key" -> bytes
    private final Map<String, Map<Integer, byte[]>> multiparts = new HashMap<>();
    private final Map<Long, JsonObject> pushSettings = new HashMap<>();
    private JsonObject experiments = new JsonObject();                       // A/B experiments by key
    private JsonArray reportReasons = new JsonArray();                       // the config's report reasons, by category
    private String currentVersion = "1.0.0";                                  // the app release the config names
    private int trendEntrance;                                                // 1: the app config shows the trend entrances
    private final Map<String, List<JsonObject>> received = new HashMap<>();  // path -> report bodies
    private final List<JsonObject> reports = new ArrayList<>();
    private long clockAhead;                                                  // seconds the clock runs ahead (passTime)
    private final Set<Long> missingMedia = new LinkedHashSet<>();             // media ids whose file the CDN has lost (loseMedia)
    private long nextMediaId = 1;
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
        Set<Long> blockedUsers = new LinkedHashSet<>();
        Set<Long> blockedTopics = new LinkedHashSet<>();
        String openId = "";      // "<opentype>:<openid>" of a social sign-in
        List<String> contactBook = new ArrayList<>();   // phones of the last uploaded contact book
    }

    static class Topic {
        long id;
        String name;
        String brief = "";
        long cover;
        String fansName = "";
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
        Map<Long, Long> likeTimes = new HashMap<>();   // liker -> when (seconds); seed likes date from the post
        List<Long> imgs = new ArrayList<>();     // media ids, videos included
        int shares;
        Set<Long> videos = new LinkedHashSet<>();
        JsonObject audio;
    }

    static class Media {
        long id;
        String type = "img";     // img, gif, video, audio
        String fmt = "png";
        int w;
        int h;
        int dur;
        long thumbId;
        byte[] data;
        Color color;             // seed pictures are drawn on first request
    }

    static class Review {
        long id;
        long pid;
        long mid;
        long prid;
        long ct;
        String text = "";
        Set<Long> likes = new LinkedHashSet<>();
        List<Long> imgs = new ArrayList<>();                                   // pictures of the comment, by media id
        JsonObject audio;                                                      // its voice clip, as the app sent it
    }

    static class ApiError extends RuntimeException {
        final int ret;
        JsonObject data = new JsonObject();

        ApiError(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }

        ApiError(int ret, String msg, JsonObject data) {
            this(ret, msg);
            this.data = data;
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

    /**
     * Runs the stand-in on its own and prints its base URL.
     */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            try {
                running.ossSocket.close();
            } catch (IOException ignored) {
            }
            running = null;
        }
    }

    /**
     * The bodies of the reports (statistics, diagnosis, logs, store feedback) received on this path, oldest first.
     */
    public static synchronized List<JsonObject> received(String path) {
        if (running == null) return new ArrayList<>();
        synchronized (running) {
            return new ArrayList<>(running.received.getOrDefault(path, new ArrayList<>()));
        }
    }

    /**
     * Time passes on the server: its clock (post and like times, the ranking periods) runs this many seconds further.
     */
    public static synchronized void passTime(long seconds) {
        synchronized (running) {
            running.clockAhead += seconds;
        }
    }

    /** The server's clock, in seconds. */
    private long now() {
        return System.currentTimeMillis() / 1000 + clockAhead;
    }

    /**
     * The media CDN loses the file of this media id (it answers 404, as for any file it does not hold), or gets it back.
     */
    public static synchronized void loseMedia(long id, boolean lost) {
        synchronized (running) {
            if (lost) running.missingMedia.add(id);
            else running.missingMedia.remove(id);
        }
    }

    /**
     * Publishes a new app release: the app config names this version from now on.
     */
    public static synchronized void release(String version) {
        synchronized (running) {
            running.currentVersion = version;
        }
    }

    /**
     * Turns the trend entrances on or off in the app config from now on.
     */
    public static synchronized void trendEntrance(boolean on) {
        synchronized (running) {
            running.trendEntrance = on ? 1 : 0;
        }
    }

    /**
     * Starts (or changes) an A/B experiment: apps that start from now on receive it from /config/abtest.
     */
    public static synchronized void experiment(String key, JsonObject value) {
        synchronized (running) {
            running.experiments.add(key, value);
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
        ossSocket = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!ossSocket.isClosed()) {
                try {
                    java.net.Socket socket = ossSocket.accept();
                    Executors.newSingleThreadExecutor().execute(() -> serveOss(socket));
                } catch (IOException e) {
                    return;
                }
            }
        }, "storage-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    private void seed(JsonObject seed) {
        if (seed.has("experiments")) experiments = seed.getAsJsonObject("experiments");
        if (seed.has("report_reasons")) reportReasons = seed.getAsJsonArray("report_reasons");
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
            if (o.has("blocked_users")) {
                for (JsonElement f : o.getAsJsonArray("blocked_users")) m.blockedUsers.add(f.getAsLong());
            }
            if (o.has("blocked_topics")) {
                for (JsonElement f : o.getAsJsonArray("blocked_topics")) m.blockedTopics.add(f.getAsLong());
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
            t.fansName = str(o, "atts_title");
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
            if (o.has("images")) {
                for (JsonElement i : o.getAsJsonArray("images")) {
                    JsonObject img = i.getAsJsonObject();
                    Media m = newMedia("img", "jpeg", img.get("w").getAsInt(), img.get("h").getAsInt());
                    m.color = Color.decode(str(img, "color"));
                    p.imgs.add(m.id);
                }
            }
            if (o.has("video")) {
                // a seed video: its bytes stand for an mp4 (the player stand-in decodes nothing), its cover is drawn
                JsonObject vid = o.getAsJsonObject("video");
                Media m = newMedia("video", "mp4", vid.get("w").getAsInt(), vid.get("h").getAsInt());
                m.dur = vid.get("dur").getAsInt();
                m.data = ("seed video " + m.id).getBytes(StandardCharsets.UTF_8);
                Media t = newMedia("img", "jpeg", m.w, m.h);
                t.color = Color.decode(str(vid, "color"));
                m.thumbId = t.id;
                p.imgs.add(m.id);
                p.videos.add(m.id);
            }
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
        if (path.startsWith("/" + IMAGE_BUCKET + "/") || path.startsWith("/" + VIDEO_BUCKET + "/")) {
            oss(ex, path);
            return;
        }
        if ("GET".equals(ex.getRequestMethod())) {
            serveMedia(ex, path);
            return;
        }
        JsonObject reply;
        try {
            byte[] raw = readAll(ex.getRequestBody());
            Map<String, byte[]> parts = multipart(ex, raw);
            JsonObject body = parts != null ? parsePart(parts.get("json")) : parseBody(ex, raw);
            if (parts != null && parts.containsKey("file")) {
                body.addProperty("$file", java.util.Base64.getEncoder().encodeToString(parts.get("file")));
            }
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
            reply.add("data", e.data);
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

    private static JsonObject parsePart(byte[] raw) {
        if (raw == null || raw.length == 0) return new JsonObject();
        JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /**
     * The parts of a multipart/form-data body by name, or null for other bodies.
     */
    private static Map<String, byte[]> multipart(HttpExchange ex, byte[] raw) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/") || !type.contains("boundary=")) return null;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int pos = indexOf(raw, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;                       // skip boundary and CRLF
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, boundary, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
                System.arraycopy(raw, headerEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static JsonObject parseBody(HttpExchange ex, byte[] raw) {
        if (raw.length == 0) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private JsonElement route(String path, JsonObject b) {
        switch (path) {
            // start-up
            case "/config/get": return appConfig(b);
            case "/config/abtest": return obj("experiments", experiments);
            case "/config/gray": return new JsonObject();
            case "/config/get_cdn_detect_info": return cdnDetectInfo();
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
            case "/account/register": return register(b);
            case "/account/reset_password": return resetPassword(b);
            case "/account/modify_info": return modifyInfo(b);
            case "/account/default_avatars": return defaultAvatars(b);
            case "/user/get_push_setting": return pushSetting(b, false);
            case "/user/set_push_setting": return pushSetting(b, true);
            // uploads
            case "/upload/oss_token": return ossToken(b);
            case "/upload/custom_auth": return obj("appsig", "OSS stand-in:" + md5(str(b, "cont")));
            case "/upload/convert": return convert(b);
            case "/upload/audio": return uploadAudio(b);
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
            case "/review/disgust": return reportReview(b);
            // topics
            case "/topic/detail_v2": return topicDetail(b);
            case "/topic/posts_list": return topicPosts(b);
            case "/topic/attention": return followTopic(b, true);
            case "/topic/cancel_attention": return followTopic(b, false);
            case "/topic/search": return searchTopics(b);
            case "/topic/create_v2": return createTopic(b);
            // rankings
            case "/user/billboard_index": return rankingIndex(b);
            case "/user/billboard_daily": return ranking(b, DAY);
            case "/user/billboard_weekly": return ranking(b, 7 * DAY);
            case "/user/billboard_monthly": return ranking(b, 30 * DAY);
            // members
            case "/user/profile": return userProfile(b);
            case "/user/posts": return userPosts(b);
            case "/user/search": return searchMembers(b);
            case "/search/post": return searchPosts(b);
            case "/my/posts": return myPosts(b);
            case "/user/likes": return likedPosts(b);
            case "/user/reviews": return memberReviews(b);
            case "/attention/user_atts": return followList(b, true);
            case "/attention/user_fans": return followList(b, false);
            case "/topic/attention_list": return followedTopics(b);
            case "/topic/recommend_page":
            case "/topic/get_create_list_v2": return topicList(b, false);
            case "/topic/recommend_topics": return topicList(b, true);
            case "/post/delete": return deletePost(b);
            case "/post/cancel_dislike": return cancelLikePost(b);
            case "/review/reply_review": return postReview(b);
            case "/review/del_review": return deleteReview(b);
            case "/review/cancel_dislike": return likeReview(b, false);
            case "/attention/add": return follow(b, true);
            case "/attention/cancel": return follow(b, false);
            case "/account/open_login": return openLogin(b);
            case "/my/blocked_users": return blockedUsers(b);
            case "/my/blocked_topics": return blockedTopics(b);
            // the app reads this reply as a String (UserService.unblockSession)
            case "/user/unblock_session": viewer(b).blockedUsers.remove(lng(b, "block_id")); return new com.google.gson.JsonPrimitive("");
            case "/topic/cancel_block": viewer(b).blockedTopics.remove(lng(b, "tid")); return new JsonObject();
            case "/post/report": return reportPost(b);
            case "/post/report_tedium": return reportTedium(b);
            case "/share/content": return shareContent(b);
            case "/share/appreport": return shareReport(b);
            case "/account/upload_contacts": return uploadContacts(b);
            case "/account/phone_relation": return phoneRelation(b);
            default:
                // statistics, diagnosis reports and store feedback are kept as received (see received)
                if (path.startsWith("/stat/") || path.startsWith("/diagnosis/") || path.startsWith("/applog/")
                        || path.equals("/post/download") || path.equals("/feedback/feedback/appstore")) {
                    received.computeIfAbsent(path, k -> new ArrayList<>()).add(b);
                    return new JsonObject();
                }
                throw new ApiError(-404, "unknown api: " + path);
        }
    }

    // ------------------------------------------------------------------ config

    private JsonElement appConfig(JsonObject b) {
        String host = baseUrl.substring("http://".length());
        JsonObject cdn = obj("image", host, "video", host);
        JsonObject config = obj("cdn", cdn, "share_domain", host, "current_version", currentVersion,
                "https_retry", 0, "auto_play_video_for_4g", 0, "preloading_wifi_enable", 0,
                "resource_recommand_enable", trendEntrance, "report_reasons", reportReasons);
        return obj("version", 1, "config", config);
    }

    /**
     * The CDN probe's targets: the video files the stand-in serves (its video CDN), probed at once (a random delay
     * below one second).
     */
    private JsonElement cdnDetectInfo() {
        JsonArray urls = new JsonArray();
        for (Media m : media.values()) {
            if ("video".equals(m.type)) urls.add(baseUrl + "/img/mp4/id/" + m.id);
        }
        return obj("urls", urls, "sec", 1);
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
        List<Post> all = sortedPosts(p -> (types.isEmpty() || types.contains(p.cType)) && !v.blockedTopics.contains(p.tid));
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
        p.ct = now();
        if (b.has("audio") && b.get("audio").isJsonObject()) p.audio = b.getAsJsonObject("audio");
        if (p.cType == 1 && p.tid != 0 && !topics.containsKey(p.tid)) {
            throw new ApiError(-20, "topic not found");
        }
        if (b.has("imgs") && b.get("imgs").isJsonArray()) {
            for (JsonElement id : b.getAsJsonArray("imgs")) {
                if (!media.containsKey(id.getAsLong())) throw new ApiError(-23, "media not found: " + id);
                p.imgs.add(id.getAsLong());
            }
        }
        if (b.has("videos") && b.get("videos").isJsonArray()) {
            for (JsonElement id : b.getAsJsonArray("videos")) p.videos.add(id.getAsLong());
        }
        if (p.audio != null && p.audio.has("uri")) {
            p.audio.addProperty("url", baseUrl + "/audio/" + str(p.audio, "uri"));
        }
        posts.put(p.id, p);
        return obj("post", postJson(p, v));
    }

    private JsonElement likePost(JsonObject b) {
        Member v = viewer(b);
        Post p = post(b, "pid");
        // a second like changes its kind (the app reads -201 as "log in first", so it is not sent here)
        int type = (int) lng(b, "like_type");
        p.likes.put(v.id, type == 0 ? 1 : type);
        p.likeTimes.put(v.id, now());
        return obj("liked", p.likes.get(v.id), "liken", ups(p), "atted", atted(v, p.mid));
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
        } else if ("old".equals(sort)) {                                     // a comment's replies, as a thread reads
            list.sort(Comparator.comparingLong((Review r) -> r.ct));
        } else {
            list.sort(Comparator.comparingInt((Review r) -> r.likes.size()).reversed()
                    .thenComparing(Comparator.comparingLong((Review r) -> r.ct).reversed()));
        }
        return list;
    }

    private JsonObject reviewPage(Post p, Member v, String sort, String nextCb) {
        List<Review> list = reviewsFor(p.id, 0, sort);
        JsonObject page = offsetPage(list, (int) parseLong(nextCb), r -> commentJson(r, v), "next_cb", true);
        page.addProperty("total", list.size());
        return page;
    }

    private JsonElement reviewsOrNotify(JsonObject b) {
        Member v = viewer(b);
        Post p = post(b, "pid");
        if (lng(b, "getpost") == 1) {
            JsonObject page = reviewPage(p, v, "hot", "");
            // opened from a notification: its comment leads, showing its replies from the one notified
            Review notified = reviews.get(lng(b, "rid"));
            Review top = notified == null || notified.prid == 0 ? notified : reviews.get(notified.prid);
            if (top != null && top.pid == p.id) {
                JsonArray list = new JsonArray();
                list.add(commentJson(top, v, Math.max(0, reviewsFor(p.id, top.id, "old").indexOf(notified))));
                for (JsonElement e : page.getAsJsonArray("list")) {
                    if (e.getAsJsonObject().get("id").getAsLong() != top.id) list.add(e);
                }
                page.add("list", list);
            }
            page.add("post", postJson(p, v));
            return page;
        }
        return reviewPage(p, v, b.has("sort") ? str(b, "sort") : "hot", str(b, "next_cb"));
    }

    private JsonElement subReviews(JsonObject b) {
        Member v = viewer(b);
        Review parent = reviews.get(lng(b, "rid"));
        if (parent == null) throw new ApiError(-19, "the comment has been deleted");
        List<Review> list = reviewsFor(parent.pid, parent.id, "old");
        // a cursor "n" pages on from reply n, "-n" back to the page that ends before it
        int at = (int) parseLong(str(b, "next_cb"));
        int from = at < 0 ? Math.max(0, -at - PAGE) : Math.min(at, list.size());
        int to = at < 0 ? -at : Math.min(list.size(), at + PAGE);
        JsonObject page = obj("list", replies(list, from, to, v), "more", to < list.size() ? 1 : 0, "total", list.size(),
                "next_cb", String.valueOf(to));
        page.add("preview", reviewJson(parent, v));
        return page;
    }

    private JsonElement postReview(JsonObject b) {
        Member v = viewer(b);
        Review parent = b.has("rid") ? reviews.get(lng(b, "rid")) : null;
        if (b.has("rid") && parent == null) throw new ApiError(-19, "the comment has been deleted");
        if (parent != null) b.addProperty("pid", parent.pid);
        Post p = post(b, "pid");
        String text = str(b, "review");
        boolean hasMedia = (b.has("imgs") && b.getAsJsonArray("imgs").size() > 0) || b.has("audio");
        if (text.trim().isEmpty() && !hasMedia) throw new ApiError(-3, "the comment is empty");
        Review r = new Review();
        r.id = nextReviewId++;
        r.pid = p.id;
        r.mid = v.id;
        r.ct = now();
        r.text = text;
        r.prid = parent == null ? 0 : parent.prid != 0 ? parent.prid : parent.id;
        if (b.has("imgs")) {
            for (JsonElement id : b.getAsJsonArray("imgs")) {
                if (!media.containsKey(id.getAsLong())) throw new ApiError(-23, "media not found: " + id);
                r.imgs.add(id.getAsLong());
            }
        }
        if (b.has("audio")) {
            r.audio = b.getAsJsonObject("audio");
            if (!r.audio.has("uri") || !media.containsKey(parseLong(str(r.audio, "uri")))) throw new ApiError(-23, "audio not uploaded");
            r.audio.addProperty("url", baseUrl + "/audio/" + str(r.audio, "uri"));
        }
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
        JsonObject page = topicPostPage(t, v, "hot", ""); // posttype 0: the Hot page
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

    /**
     * A new topic (name 2 to 20 characters); a name that exists (case aside) is refused with -40 and that topic.
     */
    private JsonElement createTopic(JsonObject b) {
        Member v = viewer(b);
        String name = str(b, "topic").trim();
        if (name.length() < 2 || name.length() > 20) throw new ApiError(-3, "the topic name must have 2 to 20 characters");
        for (Topic t : topics.values()) {
            if (t.name.equalsIgnoreCase(name)) throw new ApiError(-40, "the topic exists", obj("topic", topicJson(t, v)));
        }
        Topic t = new Topic();
        t.id = topics.keySet().stream().mapToLong(Long::longValue).max().orElse(2000) + 1;
        t.name = name;
        t.brief = str(b, "brief");
        t.fansName = str(b, "atts_title");
        t.cover = lng(b, "cover_id");
        t.followers.add(v.id);
        topics.put(t.id, t);
        return obj("topic", topicJson(t, v));
    }

    private JsonElement searchTopics(JsonObject b) {
        Member v = viewer(b);
        String q = str(b, "q").toLowerCase();
        List<Topic> found = new ArrayList<>();
        for (Topic t : topics.values()) if (!q.isEmpty() && t.name.toLowerCase().contains(q)) found.add(t);
        return offsetPage(found, (int) lng(b, "offset"), t -> topicJson(t, v), "offset", false);
    }

    // ------------------------------------------------------------------ rankings

    static final long DAY = 86400;

    /**
     * Members ranked by their recommended posts in [from, to) (seconds): posts liked in that time, each counted once;
     * most first, members without any left out.
     */
    private List<JsonObject> tops(long from, long to, Member viewer) {
        Map<Long, Integer> score = new HashMap<>();
        for (Post p : posts.values()) {
            for (long liker : p.likes.keySet()) {
                long at = p.likeTimes.getOrDefault(liker, p.ct);
                if (at >= from && at < to) {
                    score.merge(p.mid, 1, Integer::sum);
                    break;
                }
            }
        }
        List<Long> ids = new ArrayList<>(score.keySet());
        ids.removeIf(id -> !members.containsKey(id) || members.get(id).guest);
        ids.sort(Comparator.comparingInt((Long id) -> score.get(id)).reversed().thenComparingLong(id -> id));
        List<JsonObject> out = new ArrayList<>();
        for (long id : ids) {
            JsonObject m = memberJson(members.get(id), viewer);
            m.addProperty("rank", out.size() + 1);
            m.addProperty("recs", score.get(id));
            out.add(m);
        }
        return out;
    }

    private static JsonArray array(List<JsonObject> list, int max) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size() && i < max; i++) out.add(list.get(i));
        return out;
    }

    /**
     * The current period of the given length (periods are counted from the epoch), its tops, the viewer's own entry,
     * the previous period's top three and the seconds left.
     */
    private JsonElement ranking(JsonObject b, long length) {
        Member v = viewer(b);
        long now = now();
        long start = now - now % length;
        List<JsonObject> tops = tops(start, start + length, v);
        JsonObject owner = memberJson(v, v);
        owner.addProperty("rank", 0);
        owner.addProperty("recs", 0);
        for (JsonObject m : tops) if (m.get("id").getAsLong() == v.id) owner = m;
        return obj("owner", owner, "tops", array(tops, 50), "past_tops", array(tops(start - length, start, v), 3),
                "time_down", start + length - now);
    }

    private JsonElement rankingIndex(JsonObject b) {
        Member v = viewer(b);
        long now = now();
        JsonObject index = new JsonObject();
        String[] keys = {"daily_tops", "weekly_tops", "monthly_tops"};
        long[] lengths = {DAY, 7 * DAY, 30 * DAY};
        for (int i = 0; i < keys.length; i++) {
            long start = now - now % lengths[i];
            index.add(keys[i], array(tops(start, start + lengths[i], v), 3));
        }
        return index;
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


    // ------------------------------------------------------------------ more lists

    private JsonElement myPosts(JsonObject b) {
        Member v = viewer(b);
        List<Post> list = postsOf(v.id);
        JsonObject page = userPostPage(list, v, lng(b, "t"));
        page.addProperty("total", list.size());
        return page;
    }

    private JsonElement likedPosts(JsonObject b) {
        Member v = viewer(b);
        long mid = b.has("mid") ? lng(b, "mid") : v.id;
        List<Post> liked = sortedPosts(p -> p.likes.getOrDefault(mid, 0) > 0);
        return offsetPage(liked, (int) parseLong(str(b, "next_cb")), p -> postJson(p, v), "next_cb", true);
    }

    private JsonElement memberReviews(JsonObject b) {
        Member v = viewer(b);
        long mid = lng(b, "uid");
        long t = lng(b, "t");
        List<Review> list = new ArrayList<>();
        for (Review r : reviews.values()) if (r.mid == mid && (t == 0 || r.id < t) && posts.containsKey(r.pid)) list.add(r);
        list.sort(Comparator.comparingLong((Review r) -> r.id).reversed());
        JsonArray out = new JsonArray();
        long last = t;
        for (int i = 0; i < list.size() && out.size() < PAGE; i++) {
            Review r = list.get(i);
            out.add(obj("post", postJson(posts.get(r.pid), v), "review", reviewJson(r, v)));
            last = r.id;
        }
        return obj("list", out, "more", list.size() > out.size() ? 1 : 0, "t", last);
    }

    private JsonElement followList(JsonObject b, boolean follows) {
        Member v = viewer(b);
        Member m = member(lng(b, "mid"));
        List<Member> list = new ArrayList<>();
        for (Member other : members.values()) {
            if (follows ? m.follows.contains(other.id) : other.follows.contains(m.id)) list.add(other);
        }
        return offsetPage(list, (int) lng(b, "offset"), o -> memberJson(o, v), "offset", false);
    }

    private JsonElement followedTopics(JsonObject b) {
        Member v = viewer(b);
        JsonArray list = new JsonArray();
        for (Topic t : topics.values()) if (t.followers.contains(v.id)) list.add(topicJson(t, v));
        return obj("list", list, "total", list.size());
    }

    private JsonElement topicList(JsonObject b, boolean withPosts) {
        Member v = viewer(b);
        List<Topic> list = new ArrayList<>(topics.values());
        int offset = (int) Math.max(lng(b, "offset"), parseLong(str(b, "next_list_cb")));
        JsonObject page = offsetPage(list, offset, t -> {
            JsonObject o = topicJson(t, v);
            if (withPosts) {
                JsonArray top = new JsonArray();
                for (Post p : sortedPosts(p -> p.tid == t.id)) if (top.size() < 3) top.add(postJson(p, v));
                o.add("top_posts", top);
            }
            return o;
        }, "offset", false);
        page.addProperty("next_list_cb", String.valueOf(page.get("offset").getAsInt()));
        page.addProperty("cid", lng(b, "cid"));
        return page;
    }

    private JsonElement deletePost(JsonObject b) {
        Member v = viewer(b);
        Post p = post(b, "pid");
        if (p.mid != v.id) throw new ApiError(-25, "you can only delete your own posts");
        posts.remove(p.id);
        reviews.values().removeIf(r -> r.pid == p.id);
        return new JsonObject();
    }

    private JsonElement deleteReview(JsonObject b) {
        Member v = viewer(b);
        Review r = reviews.get(lng(b, "rid"));
        if (r == null) throw new ApiError(-19, "the comment has been deleted");
        if (r.mid != v.id) throw new ApiError(-25, "you can only delete your own comments");
        reviews.values().removeIf(x -> x.id == r.id || x.prid == r.id);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ more accounts

    private Member checkCode(JsonObject b) {
        String phone = str(b, "phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(str(b, "code"))) {
            throw new ApiError(-12, "wrong verify code");
        }
        smsCodes.remove(phone);
        return memberByPhone(phone);
    }

    private JsonElement register(JsonObject b) {
        if (checkCode(b) != null) throw new ApiError(-13, "this phone number is already registered");
        Member m = members.get(lng(b, "mid"));
        if (m == null || !m.guest) {
            m = new Member();
            m.id = nextMemberId++;
            members.put(m.id, m);
        }
        m.guest = false;
        m.phone = str(b, "phone");
        m.regionCode = (int) lng(b, "region_code");
        m.pw = str(b, "pw");
        m.name = b.has("name") ? str(b, "name") : "user" + m.id;
        if (b.has("gender")) m.gender = (int) lng(b, "gender");
        return loginReply(m, 1);
    }

    private JsonElement resetPassword(JsonObject b) {
        Member m = checkCode(b);
        if (m == null) throw new ApiError(-14, "this phone number is not registered");
        m.pw = str(b, "pw");
        JsonObject reply = loginReply(m, 0);
        reply.addProperty("posts_num", postsOf(m.id).size());
        reply.addProperty("reviews_num", reviewsOf(m.id));
        reply.addProperty("liked_num", likedBy(m.id));
        reply.addProperty("gotlikes", gotLikes(m.id));
        return reply;
    }

    private JsonElement modifyInfo(JsonObject b) {
        Member m = viewer(b);
        if (b.has("name")) {
            String name = str(b, "name").trim();
            if (name.isEmpty()) throw new ApiError(-15, "the name is empty");
            m.name = name;
        }
        if (b.has("avatar_id")) m.avatar = lng(b, "avatar_id");
        if (b.has("gender")) m.gender = (int) lng(b, "gender");
        if (b.has("sign")) m.sign = str(b, "sign");
        if (b.has("birth")) m.birth = lng(b, "birth");
        return obj("member_info", memberJson(m, m), "mid", m.id, "point_inc", 0);
    }

    /**
     * Sign-in with a social account: the provider's openid and access token (as the app's provider
     * classes pass them) name one member per platform account; the first sign-in creates it.
     */
    private JsonElement openLogin(JsonObject b) {
        String openId = str(b, "openid");
        if (openId.isEmpty() || str(b, "access_token").isEmpty()) throw new ApiError(-16, "sign-in was not confirmed");
        String key = lng(b, "opentype") + ":" + openId;
        for (Member m : members.values()) {
            if (key.equals(m.openId)) return loginReply(m, 0);
        }
        Member m = new Member();
        m.id = nextMemberId++;
        m.openId = key;
        m.name = b.has("nickname") ? str(b, "nickname") : "user" + m.id;
        m.pw = randomHex(16);
        members.put(m.id, m);
        return loginReply(m, 1);
    }

    private JsonElement blockedUsers(JsonObject b) {
        Member v = viewer(b);
        List<Member> list = new ArrayList<>();
        for (long id : v.blockedUsers) if (members.containsKey(id)) list.add(members.get(id));
        return offsetPage(list, (int) lng(b, "offset"), m -> memberJson(m, v), "offset", false);
    }

    private JsonElement blockedTopics(JsonObject b) {
        Member v = viewer(b);
        List<Topic> list = new ArrayList<>();
        for (long id : v.blockedTopics) if (topics.containsKey(id)) list.add(topics.get(id));
        return offsetPage(list, (int) lng(b, "offset"), t -> topicJson(t, v), "offset", false);
    }

    /** The phone scrambling of the app's util.CryptoUtils (XOR with the key, Base64), both ways. */
    private static final byte[] PHONE_KEY = "PHONE_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) out[i] = (byte) (data[i] ^ PHONE_KEY[i % PHONE_KEY.length]);
        return out;
    }

    private Member memberByContactPhone(String phone) {
        String digits = phone.replaceAll("[^0-9]", "");
        for (Member m : members.values()) {
            if (!m.guest && !m.phone.isEmpty() && digits.endsWith(m.phone)) return m;
        }
        return null;
    }

    /** The contact book: a gzipped JSON list of {name, phone}, scrambled, as the file part. */
    private JsonElement uploadContacts(JsonObject b) {
        Member v = viewer(b);
        try {
            byte[] file = java.util.Base64.getDecoder().decode(str(b, "$file"));
            byte[] gz = xor(java.util.Base64.getDecoder().decode(new String(file, StandardCharsets.UTF_8).trim()));
            byte[] json = readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(gz)));
            v.contactBook.clear();
            int matched = 0;
            for (JsonElement e : JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonArray()) {
                String phone = str(e.getAsJsonObject(), "phone");
                v.contactBook.add(phone);
                if (memberByContactPhone(phone) != null) matched++;
            }
            return obj("count", v.contactBook.size(), "matched", matched);
        } catch (IOException | IllegalArgumentException e) {
            throw new ApiError(-17, "the contact book could not be read");
        }
    }

    /** The members whose phones are among the scrambled numbers, keyed by the scrambled number. */
    private JsonElement phoneRelation(JsonObject b) {
        Member v = viewer(b);
        JsonObject map = new JsonObject();
        // org.json on the device writes a java List as its toString text, "[a, b]".
        List<String> scrambled = new ArrayList<>();
        JsonElement list = b.get("phone_list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) scrambled.add(e.getAsString());
        } else if (list != null) {
            for (String e : list.getAsString().replaceAll("^\\[|\\]$", "").split(", ")) if (!e.isEmpty()) scrambled.add(e);
        }
        for (String e : scrambled) {
            String phone = new String(xor(java.util.Base64.getDecoder().decode(e)), StandardCharsets.UTF_8);
            Member m = memberByContactPhone(phone);
            if (m != null && m.id != v.id) map.add(e, memberJson(m, v));
        }
        return obj("relation_map", map);
    }

    private JsonElement defaultAvatars(JsonObject b) {
        JsonArray list = new JsonArray();
        for (long id = 1; id <= 6; id++) list.add(obj("id", id, "name", "avatar " + id));
        return obj("list", list);
    }

    private JsonElement pushSetting(JsonObject b, boolean set) {
        Member v = viewer(b);
        JsonObject settings = pushSettings.computeIfAbsent(v.id,
                k -> obj("good", 1, "review", 1, "msg", 1, "indirect", 1));
        if (set) {
            for (String key : new String[]{"good", "review", "msg", "indirect"}) {
                if (b.has(key)) settings.addProperty(key, lng(b, key) == 0 ? 0 : 1);
            }
            return new JsonObject();
        }
        return settings.deepCopy();
    }

    // ------------------------------------------------------------------ uploads and media

    private Media newMedia(String type, String fmt, int w, int h) {
        Media m = new Media();
        m.id = nextMediaId++;
        m.type = type;
        m.fmt = fmt;
        m.w = w;
        m.h = h;
        media.put(m.id, m);
        return m;
    }

    private JsonElement ossToken(JsonObject b) {
        viewer(b);
        // A host name, not the IP: the served SDK (2.9.5) sends an IP endpoint's requests with the Host header
        // of the client's ipWithHeader setting, which the app leaves unset; a host name that is not OSS's own is
        // a custom domain to it, whose objects it addresses by key alone, here on the storage port (serveOss).
        return obj("endpoint", "http://localhost:" + ossSocket.getLocalPort(), "image_bucket", IMAGE_BUCKET, "video_bucket", VIDEO_BUCKET,
                "media_dir", "media", "thumb_dir", "thumb");
    }

    /**
     * Turns uploaded storage objects into media ids; entries whose object is missing are left out.
     */
    private JsonElement convert(JsonObject b) {
        viewer(b);
        JsonObject resinfo = new JsonObject();
        if (b.has("res") && b.get("res").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("res")) {
                JsonObject res = e.getAsJsonObject();
                String restype = str(res, "restype");
                boolean video = "video".equals(restype);
                byte[] data = objects.getOrDefault((video ? VIDEO_BUCKET : IMAGE_BUCKET) + "/" + str(res, "uri"),
                        objects.get(str(res, "uri")));
                if (data == null) continue;
                Media m = newMedia(video ? "video" : restype.isEmpty() ? "img" : restype, str(res, "fmt"),
                        (int) lng(res, "w"), (int) lng(res, "h"));
                m.data = data;
                byte[] thumb = objects.getOrDefault(IMAGE_BUCKET + "/" + str(res, "thumb_uri"), objects.get(str(res, "thumb_uri")));
                if (video && thumb != null) {
                    Media t = newMedia("img", "jpeg", m.w, m.h);
                    t.data = thumb;
                    m.thumbId = t.id;
                }
                JsonObject info = res.deepCopy();
                info.addProperty("id", m.id);
                resinfo.add(str(res, "resid"), info);
            }
        }
        return obj("resinfo", resinfo);
    }

    private JsonElement uploadAudio(JsonObject b) {
        viewer(b);
        if (!b.has("$file")) throw new ApiError(-24, "no file");
        Media m = newMedia("audio", str(b, "mime"), 0, 0);
        m.data = java.util.Base64.getDecoder().decode(str(b, "$file"));
        return obj("uri", String.valueOf(m.id));
    }

    private JsonArray imagesJson(Post p) {
        JsonArray out = new JsonArray();
        for (long id : p.imgs) {
            Media m = media.get(id);
            if (m == null) continue;
            boolean video = p.videos.contains(id);
            long pictureId = video && m.thumbId != 0 ? m.thumbId : id;
            JsonArray urls = new JsonArray();
            urls.add(baseUrl + "/img/view/id/" + pictureId);
            JsonObject size = obj("w", m.w, "h", m.h, "urls", urls);
            JsonObject o = obj("id", id, "w", m.w, "h", m.h, "video", video ? 1 : 0, "fmt", m.fmt, "mp4", 0,
                    "urls", obj("origin", size, "360", size.deepCopy(), "540", size.deepCopy(), "share", size.deepCopy()));
            out.add(o);
        }
        return out;
    }

    private JsonObject videosJson(Post p) {
        JsonObject out = new JsonObject();
        for (long id : p.videos) {
            Media m = media.get(id);
            if (m == null) continue;
            String url = baseUrl + "/img/mp4/id/" + id;
            out.add(String.valueOf(id), obj("url", url, "urlsrc", url, "urlext", url, "urlwm", url,
                    "thumb", m.thumbId, "dur", m.dur, "playcnt", 0));
        }
        return out;
    }

    /**
     * GET: media by id (/img/view/id/, /img/mp4/id/, /audio/) and generated avatars.
     */
    private void serveMedia(HttpExchange ex, String path) throws IOException {
        byte[] data = null;
        String type = "application/octet-stream";
        String[] seg = path.split("/");
        long id = seg.length > 0 ? parseLong(seg[seg.length - 1]) : 0;
        synchronized (this) {
            if (path.startsWith("/account/avatar/id/")) {
                // the avatar id: an uploaded picture (not a drawn seed one, nor a video or voice clip), else a picture
                // drawn for the id
                Media uploaded = media.get(id);
                if (uploaded != null && (uploaded.color != null || !uploaded.type.matches("img|gif"))) uploaded = null;
                data = uploaded != null && uploaded.data != null ? uploaded.data
                        : picture(120, 120, new Color(Color.HSBtoRGB((id * 0.17f) % 1f, 0.5f, 0.9f)), "png");
                type = uploaded != null && uploaded.data != null ? "image/" + uploaded.fmt : "image/png";
            } else if (path.startsWith("/img/view/id/") || path.startsWith("/img/mp4/id/") || path.startsWith("/audio/")) {
                Media m = media.get(id);
                if (m != null && !missingMedia.contains(id)) {
                    if (m.data == null && m.color != null) m.data = picture(m.w, m.h, m.color, m.fmt);
                    data = m.data;
                    type = "video".equals(m.type) ? "video/mp4" : "audio".equals(m.type) ? "audio/wav"
                            : "image/" + (m.fmt == null || m.fmt.isEmpty() ? "png" : m.fmt);
                }
            }
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** A picture drawn in the given format (an ImageIO format name, as a media's fmt: png, jpeg). */
    static byte[] picture(int w, int h, Color color, String format) {
        BufferedImage image = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(color.darker());
        g.fillOval(image.getWidth() / 4, image.getHeight() / 4, image.getWidth() / 2, image.getHeight() / 2);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The cloud storage's object API, path style (/bucket/key) as the storage SDK uses for an IP
     * endpoint: PutObject, GetObject and the multipart upload (initiate, part, list, complete,
     * abort). Signatures are not checked.
     */
    private void oss(HttpExchange ex, String path) throws IOException {
        // Headers are copied only from what the shared object handler fills in, so a reply here
        // carries only Content-Type (for XML bodies), x-oss-request-id and ETag. A GetObject reply
        // therefore has no Content-Type, ETag or Last-Modified, all of which OSS sends with an
        // object.
        Map<String, String> headers = new LinkedHashMap<>();
        Object[] reply = oss(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), readAll(ex.getRequestBody()), headers);
        for (Map.Entry<String, String> h : headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        int status = (Integer) reply[0];
        byte[] out = (byte[]) reply[1];
        ex.sendResponseHeaders(status, out == null || status == 204 ? -1 : out.length);
        if (out != null && status != 204) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** One object API call: fills the reply headers and returns {status, body or null}. */
    private Object[] oss(String method, String path, String raw, byte[] body, Map<String, String> headers) throws IOException {
        String objectName = path.substring(1);                       // "bucket/key", or "key" on the custom domain
        boolean pathStyle = path.startsWith("/" + IMAGE_BUCKET + "/") || path.startsWith("/" + VIDEO_BUCKET + "/");
        String bucket = pathStyle ? objectName.substring(0, objectName.indexOf('/')) : "";
        String key = pathStyle ? objectName.substring(bucket.length() + 1) : objectName;
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String xml = null;
        String etag = null;
        int status = 200;
        byte[] out = null;
        synchronized (this) {
            String uploadId = query.get("uploadId");
            // Initiating a multipart upload accepts any bucket and key here. OSS answers
            // NoSuchBucket for a bucket that does not exist.
            if ("POST".equals(method) && query.containsKey("uploads")) {
                String id = randomHex(16);
                multiparts.put(id, new java.util.TreeMap<>());
                xml = "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>";
            } else if (uploadId != null && !multiparts.containsKey(uploadId)) {
                status = 404;
                xml = "<Error><Code>NoSuchUpload</Code><Message>The specified upload does not exist.</Message></Error>";
            } else if ("PUT".equals(method) && uploadId != null) {
                // Any integer partNumber is stored here. OSS refuses part numbers outside 1 to
                // 10000 with InvalidArgument.
                multiparts.get(uploadId).put(Integer.parseInt(query.get("partNumber")), body);
                etag = md5Bytes(body);
            } else if ("GET".equals(method) && uploadId != null) {
                // ListParts here always returns every part in one reply, with IsTruncated false
                // and no NextPartNumberMarker, and it ignores max-parts. OSS pages the parts, at
                // most 1000 per reply by default.
                StringBuilder sb = new StringBuilder("<ListPartsResult><Bucket>" + bucket + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + uploadId + "</UploadId><IsTruncated>false</IsTruncated>");
                for (Map.Entry<Integer, byte[]> part : multiparts.get(uploadId).entrySet()) {
                    sb.append("<Part><PartNumber>").append(part.getKey()).append("</PartNumber><ETag>\"")
                            .append(md5Bytes(part.getValue())).append("\"</ETag><Size>").append(part.getValue().length)
                            .append("</Size></Part>");
                }
                xml = sb.append("</ListPartsResult>").toString();
            } else if ("POST".equals(method) && uploadId != null) {
                // Completing an upload here ignores the part list in the request body and joins
                // all stored parts in part-number order. OSS assembles only the listed parts and
                // refuses a part whose ETag does not match (InvalidPart).
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (byte[] part : multiparts.remove(uploadId).values()) all.write(part, 0, part.length);
                objects.put(objectName, all.toByteArray());
                // The ETag here is the MD5 of the joined content. On OSS, the ETag of an object
                // made by multipart upload is not the MD5 of its content.
                etag = md5Bytes(all.toByteArray());
                xml = "<CompleteMultipartUploadResult><Location>" + baseUrl + path + "</Location><Bucket>" + bucket
                        + "</Bucket><Key>" + key + "</Key><ETag>\"" + etag + "\"</ETag></CompleteMultipartUploadResult>";
            } else if ("DELETE".equals(method) && uploadId != null) {
                multiparts.remove(uploadId);
                status = 204;
            } else if ("PUT".equals(method)) {
                objects.put(objectName, body);
                etag = md5Bytes(body);
            } else if ("GET".equals(method) && objects.containsKey(objectName)) {
                out = objects.get(objectName);
            } else {
                status = 404;
                xml = "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>";
            }
        }
        if (xml != null) {
            out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
            headers.put("Content-Type", "application/xml");
        }
        headers.put("x-oss-request-id", randomHex(12));
        if (etag != null) headers.put("ETag", "\"" + etag + "\"");
        return new Object[]{status, out};
    }

    /** Answers one request on the storage port and closes the connection. */
    private void serveOss(java.net.Socket socket) {
        try (java.net.Socket s = socket) {
            InputStream in = new java.io.BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String[] request = readLine(in).split(" ");
            Map<String, String> h = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                h.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
                for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
                     n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    for (int i = 0; i < n; i++) body.write(in.read());
                    readLine(in);
                }
                readLine(in);
            } else {
                long length = h.containsKey("content-length") ? Long.parseLong(h.get("content-length")) : 0;
                for (long i = 0; i < length; i++) body.write(in.read());
            }
            java.net.URI uri = java.net.URI.create(request[1]);
            Map<String, String> headers = new LinkedHashMap<>();
            Object[] reply = oss(request[0], uri.getRawPath(), uri.getRawQuery(), body.toByteArray(), headers);
            int status = (Integer) reply[0];
            byte[] data = reply[1] == null || status == 204 ? new byte[0] : (byte[]) reply[1];
            StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status < 300 ? " OK" : " Error") + "\r\n");
            for (Map.Entry<String, String> e : headers.entrySet()) head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            head.append("Content-Length: ").append(data.length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(data);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away or sent what this stand-in does not speak
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    static String md5Bytes(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02X", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
        for (Post p : posts.values()) if (p.mid == mid) n += ups(p);
        return n;
    }

    private int likedBy(long mid) {
        int n = 0;
        for (Post p : posts.values()) if (p.likes.getOrDefault(mid, 0) > 0) n++;
        return n;
    }

    private int reviewsOf(long mid) {
        int n = 0;
        for (Review r : reviews.values()) if (r.mid == mid) n++;
        return n;
    }

    private JsonObject memberJson(Member m, Member viewer) {
        return obj("id", m.id, "name", m.name, "avatar", m.avatar, "gender", m.gender, "sign", m.sign,
                "isreg", !m.guest, "birth", m.birth, "atted", atted(viewer, m.id),
                "atts", m.follows.size(), "fans", fans(m.id), "up", gotLikes(m.id));
    }

    private JsonObject topicJson(Topic t, Member viewer) {
        int count = 0;
        for (Post p : posts.values()) if (p.tid == t.id) count++;
        return obj("id", t.id, "topic", t.name, "cover", t.cover, "atts_title", t.fansName, "atted", t.followers.contains(viewer.id) ? 1 : 0,
                "atts", t.followers.size(), "posts", String.valueOf(count), "hot", 0,
                "newcnt", 0, "list_show", t.brief);
    }

    private JsonObject postJson(Post p, Member viewer) {
        Member author = members.get(p.mid);
        Topic topic = topics.get(p.tid);
        int comments = 0;
        for (Review r : reviews.values()) if (r.pid == p.id) comments++;
        JsonObject o = obj("id", p.id, "c_type", p.cType, "content", p.content, "ct", p.ct,
                "up", ups(p), "down", p.likes.size() - ups(p), "liked", p.likes.getOrDefault(viewer.id, 0),
                "reviews", comments, "share", p.shares, "status", 1, "type", 0, "del_flag", 0, "favored", 0,
                "imgs", imagesJson(p), "videos", videosJson(p));
        if (author != null) o.add("member", memberJson(author, viewer));
        if (topic != null) o.add("topic", topicJson(topic, viewer));
        if (p.audio != null) o.add("audio", p.audio);
        return o;
    }

    private JsonObject reviewJson(Review r, Member viewer) {
        Member author = members.get(r.mid);
        int subs = 0;
        for (Review s : reviews.values()) if (s.prid == r.id) subs++;
        JsonObject o = obj("id", r.id, "pid", r.pid, "prid", r.prid, "mid", r.mid,
                "mname", author == null ? "" : author.name, "avatar", author == null ? 0 : author.avatar,
                "gender", author == null ? 0 : author.gender, "atted", author == null ? 0 : atted(viewer, author.id),
                "review", r.text, "ct", r.ct, "likes", r.likes.size(), "up", r.likes.size(), "down", 0,
                "liked", r.likes.contains(viewer.id) ? 1 : 0, "status", 1, "subreviewcnt", subs);
        if (!r.imgs.isEmpty()) {
            Post shown = new Post();                                           // its pictures as a post's are shown
            shown.imgs.addAll(r.imgs);
            o.add("imgs", imagesJson(shown));
        }
        if (r.audio != null) o.add("audio", r.audio);
        return o;
    }

    /** A top-level comment as a list shows it: with its first REPLY_PREVIEW replies. */
    private JsonObject commentJson(Review r, Member viewer) {
        return commentJson(r, viewer, 0);
    }

    /** A top-level comment with REPLY_PREVIEW of its replies from reply from on, and the counts of those before and after. */
    private JsonObject commentJson(Review r, Member viewer, int from) {
        JsonObject o = reviewJson(r, viewer);
        List<Review> replies = reviewsFor(r.pid, r.id, "old");
        int to = Math.min(replies.size(), from + REPLY_PREVIEW);
        o.add("subreview", replies(replies, from, to, viewer));
        o.addProperty("previous_cnt", from);
        o.addProperty("more_cnt", replies.size() - to);
        return o;
    }

    /**
     * Replies from to to (exclusive) with the cursors the app reads from a page's ends: the first carries the one of
     * the replies before it (previous_next_cb), the last the one of the replies after it (more_next_cb).
     */
    private JsonArray replies(List<Review> replies, int from, int to, Member viewer) {
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) page.add(reviewJson(replies.get(i), viewer));
        if (from > 0 && page.size() > 0) page.get(0).getAsJsonObject().addProperty("previous_next_cb", String.valueOf(-from));
        if (to < replies.size() && page.size() > 0) page.get(page.size() - 1).getAsJsonObject().addProperty("more_next_cb", String.valueOf(to));
        return page;
    }

    private JsonElement reportReview(JsonObject b) {
        Member v = viewer(b);
        Review r = reviews.get(lng(b, "rid"));
        if (r == null) throw new ApiError(-19, "the comment has been deleted");
        reports.add(obj("rid", r.id, "pid", lng(b, "pid"), "mid", v.id, "reasons", jsonArray(b, "reasons"), "msg", str(b, "msg")));
        return new JsonObject();
    }

    /** Likes of a post; the rest of its entries are dislikes (like type -1). */
    private static int ups(Post p) {
        int n = 0;
        for (int type : p.likes.values()) if (type > 0) n++;
        return n;
    }

    /** A report of a post (type "post", id) or of another thing, with the reason code and the reporter's text. */
    private JsonElement reportPost(JsonObject b) {
        Member v = viewer(b);
        if ("post".equals(str(b, "type"))) post(b, "id");
        reports.add(obj("type", str(b, "type"), "pid", lng(b, "id"), "mid", v.id, "reasons", b.get("reason"),
                "msg", b.has("data") ? str(b.getAsJsonObject("data"), "content") : ""));
        return new JsonObject();
    }

    /** "Not interested": the post's topic is blocked for the viewer, whose feed then leaves its posts out. */
    private JsonElement reportTedium(JsonObject b) {
        Member v = viewer(b);
        post(b, "pid");
        boolean block = topics.containsKey(lng(b, "tid"));
        if (block) v.blockedTopics.add(lng(b, "tid"));
        return obj("block_topic", block ? 1 : 0);
    }

    /** What a share of a post carries: its link, title and text, and its first picture or video ("pic"/"video"). */
    private JsonElement shareContent(JsonObject b) {
        viewer(b);
        Post p = post(b, "pid");
        Topic t = topics.get(p.tid);
        long first = p.imgs.isEmpty() ? 0 : p.imgs.get(0);
        boolean video = p.videos.contains(first);
        return obj("title", t == null ? "" : t.name, "content", p.content, "share_url", baseUrl + "/post/" + p.id,
                "apk_url", baseUrl + "/app", "img_url", first == 0 ? "" : baseUrl + "/img/view/id/" + first,
                "video_url", video ? baseUrl + "/img/mp4/id/" + first : "", "share_type", first == 0 ? "" : video ? "video" : "pic");
    }

    /** A share made counts on the post. */
    private JsonElement shareReport(JsonObject b) {
        viewer(b);
        Post p = posts.get(lng(b, "pid"));
        if (p != null) p.shares++;
        return obj("incPoint", 0, "logindays", 0);
    }

    /**
     * The reports made so far (rid, pid, mid of the reporter, reasons, msg), as a moderator would read them.
     */
    public static synchronized List<JsonObject> reports() {
        return running == null ? new ArrayList<>() : new ArrayList<>(running.reports);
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

    /**
     * The array under key; the app's org.json bodies carry a java List as its text ("[2]"), which is read back too.
     */
    static JsonArray jsonArray(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ignored) {
                e = null;
            }
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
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
