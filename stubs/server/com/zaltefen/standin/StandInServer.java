package com.zaltefen.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's game server, which can't be had. A small HTTP server on 127.0.0.1 that
 * answers GET /api.php?mod=..&ac=.. with the envelope {"code","msg","datas"}, computed from its own
 * state (the users and tokens it issued) and the request. It also serves the pages and files its
 * replies point at, so the app never calls an outside host. Tests and the start run it in-process.
 */
public class StandInServer {

    /** A user the server knows, by the token it issued. */
    public static class User {
        public String uid;
        public String token;
        public String name;
    }

    /** One request: its query parameters in URL order. */
    public static class Request {
        public final Map<String, String> params;
        public final String rawQuery;
        public final User user;

        Request(Map<String, String> params, String rawQuery, User user) {
            this.params = params;
            this.rawQuery = rawQuery;
            this.user = user;
        }

        public String get(String key) {
            return params.get(key);
        }
    }

    /** A reply that is not success: code 1 (server error) or another code. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Route {
        Object answer(Request request);
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    /** Every request's raw query, oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    private int theme = 0;
    private int adShow = 1;
    private boolean splashAd = true;
    private String updateVersion;

    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Theme 1 puts the app in audit mode (a test's own call). */
    public void setTheme(int theme) {
        this.theme = theme;
    }

    /** Whether main/get_ad offers the splash ad. */
    public void setSplashAd(boolean splashAd) {
        this.splashAd = splashAd;
    }

    /** Offers a newer version on main/update with a downloadable file (a test's own call). */
    public void offerUpdate(String version, byte[] apk) {
        files.put("/files/" + version + ".apk", apk);
        updateVersion = version;
    }

    public User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    {
        routes.put("main/start", this::mainStart);
        routes.put("main/get_ad", this::getAd);
        routes.put("main/update", this::update);
    }

    private Object mainStart(Request r) {
        User user = r.user;
        if (user == null) {
            user = new User();
            user.uid = String.valueOf(nextUid.getAndIncrement());
            user.token = md5(user.uid + System.nanoTime());
            user.name = "用户" + user.uid;
            usersByToken.put(user.token, user);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", user.uid);
        d.put("token", user.token);
        d.put("theme", theme);
        d.put("ad_show", adShow);
        d.put("sign", "");
        d.put("user_agreement_url", baseUrl() + "page/agreement.html");
        d.put("privacy_policy_url", baseUrl() + "page/privacy.html");
        d.put("about_url", baseUrl() + "page/about.html");
        return d;
    }

    /** The ad list for a scene: the stand-in ad network (CSJ's id) when ads are on for it. */
    private Object getAd(Request r) {
        String type = r.get("type");
        List<Map<String, Object>> lists = new ArrayList<>();
        if (type != null && !type.isEmpty() && (!"splash".equals(type) || splashAd)) {
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("thirdid", 105);
            ad.put("appid", "standin");
            ad.put("pid", type);
            lists.add(ad);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("lists", lists);
        d.put("bottom_lists", new ArrayList<>());
        return d;
    }

    private Object update(Request r) {
        Map<String, Object> d = new LinkedHashMap<>();
        boolean newer = updateVersion != null;
        d.put("update", newer ? "1" : "0");
        d.put("isnew", newer ? "1" : "0");
        d.put("force", 0);
        d.put("version", newer ? updateVersion : "");
        d.put("info", newer ? "新版本 " + updateVersion : "");
        d.put("url", newer ? baseUrl() + "files/" + updateVersion + ".apk" : "");
        d.put("md5", newer ? md5(files.get("/files/" + updateVersion + ".apk")) : "");
        return d;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (path.startsWith("/page/")) {
            String name = path.substring(6).replace(".html", "");
            reply(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>"
                    + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] file = files.get(path);
        if (file != null) {
            reply(ex, 200, "application/octet-stream", file);
            return;
        }
        if (!path.endsWith("/api.php")) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        requests.add(query == null ? "" : query);
        Map<String, String> params = parse(query);
        Request request = new Request(params, query, userByToken(params.get("token")));
        Route route = routes.get(params.get("mod") + "/" + params.get("ac"));
        Map<String, Object> body = new LinkedHashMap<>();
        if (route == null) {
            body.put("code", 1);
            body.put("msg", "unknown mod/ac");
            body.put("datas", null);
        } else {
            try {
                body.put("code", 0);
                body.put("msg", "");
                body.put("datas", route.answer(request));
            } catch (Refusal refusal) {
                body.put("code", refusal.code);
                body.put("msg", refusal.getMessage());
                body.put("datas", null);
            }
        }
        reply(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The query's pairs, decoded, in URL order. */
    public static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
