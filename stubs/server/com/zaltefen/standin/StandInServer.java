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
 * The game (questions from questions.json, PK, ranking) is in Game, the wallet and ad tasks in Wallet,
 * the avatars (PNG) and song tones (WAV) it serves are made by Media.
 */
public class StandInServer {

    /** A user the server knows, by the token it issued. Amounts are in fen. */
    public static class User {
        public String uid;
        public String token;
        public String name;
        /** The URL of the avatar the server serves. */
        public String avatar;
        /** The WeChat identity, once the user logged in with WeChat. */
        public String openid;
        public int wallet_money;
        /** What the game has paid in all: the score the ranking orders by. */
        public int coins;
        public int success_num;
        public int continuous_win;
        public int total_count;
        /** The new-user tier was withdrawn. */
        public boolean first_cash;
        int answeredToday;
        String day;
        int cursor;
        int pkCursor;
        int barrageSeen;
        Game.Ticket pending;
        final java.util.Set<String> creditedScenes = new java.util.HashSet<>();
        final Map<String, Integer> adTasks = new LinkedHashMap<>();
    }

    /** A withdrawal the server recorded. */
    public static class Withdrawal {
        public User user;
        public String tab;
        public int fen;
        /** 1 paid out. */
        public int status;
        /** Unix seconds. */
        public long ctime;
    }

    /** One request: its query parameters in URL order. */
    public static class Request {
        public final Map<String, String> params;
        public final User user;

        Request(Map<String, String> params, User user) {
            this.params = params;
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
    private final Map<String, User> usersByDevice = new ConcurrentHashMap<>();
    private final Map<String, User> usersByOpenid = new ConcurrentHashMap<>();
    /** WeChat codes issued and not yet used: code -> {openid, nickname}. */
    private final Map<String, String[]> weChatCodes = new ConcurrentHashMap<>();
    /** Every user, oldest first. */
    final List<User> users = new ArrayList<>();
    /** Every withdrawal, oldest first. */
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final Game game = new Game(this, QuestionBank.load());
    final Wallet wallet = new Wallet(this);
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    /** Every request's raw query, oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    private int theme = 0;
    private int adShow = 1;
    private boolean splashAd = true;
    private volatile int[] adNetworks = {105};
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

    /** Takes the offered update's file away, so its URL answers 404 (a test's own call). */
    public void dropUpdateFile() {
        files.remove("/files/" + updateVersion + ".apk");
    }

    private final java.util.Set<String> adlessScenes = ConcurrentHashMap.newKeySet();

    /** The ad networks (thirdid: 101 GDT, 103 Baidu, 105 CSJ) main/get_ad lists, in order (default CSJ alone; a test's own call). */
    public void setAdNetworks(int... thirdids) {
        adNetworks = thirdids;
    }

    /** main/get_ad answers an empty ad list for the scene (a test's own call). */
    public void withoutAds(String scene) {
        adlessScenes.add(scene);
    }

    /** mod/ac answers what the function makes of its usual datas, e.g. none (a test's own call). */
    public void alter(String route, java.util.function.UnaryOperator<Object> change) {
        Route usual = routes.get(route);
        routes.put(route, r -> change.apply(usual.answer(r)));
    }

    public User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    /** Every user the server knows, oldest first (a copy). */
    public synchronized List<User> users() {
        return new ArrayList<>(users);
    }

    /** A user of the server's own with a score, e.g. to fill the ranking (a test's own call). */
    public synchronized User addUser(String name, int coins) {
        User u = newUser();
        u.name = name;
        u.coins = coins;
        return u;
    }

    public synchronized int wallet(User user) {
        return user.wallet_money;
    }

    /** Sets a user's wallet in fen (a test's own call). */
    public synchronized void setWallet(User user, int fen) {
        user.wallet_money = fen;
    }

    /** How many questions a user answers a day before game/get_question says game over (default 10). */
    public synchronized void setDailyCount(int count) {
        game.dailyCount = count;
    }

    /** Every n-th right answer also carries a rewarded video before the next question (0, the default: never). */
    public synchronized void setHomeRewardEvery(int n) {
        game.homeRewardEvery = n;
    }

    /** Rounds of a PK match started after this call (default 5). */
    public synchronized void setPkRounds(int rounds) {
        game.pkRounds = rounds;
    }

    /** The question the user was last handed in the game and has not answered yet, or null. */
    public synchronized QuestionBank.Question pendingQuestion(User user) {
        return user.pending == null || user.pending.used ? null : user.pending.question;
    }

    /** The user's current or last PK match, or null. */
    public synchronized Game.Match pkMatch(User user) {
        return game.matches.get(user);
    }

    /** The question of the user's current PK round, or null (a test's own call). */
    public synchronized QuestionBank.Question pkQuestion(User user) {
        Game.Match m = game.matches.get(user);
        return m == null || m.current == null ? null : m.current.question;
    }

    public QuestionBank questions() {
        return game.bank;
    }

    /** The user's withdrawals, oldest first (a copy). */
    public synchronized List<Withdrawal> withdrawals(User user) {
        List<Withdrawal> list = new ArrayList<>();
        for (Withdrawal w : withdrawals) {
            if (w.user == user) {
                list.add(w);
            }
        }
        return list;
    }

    /** Whether main/ad_video_task_complete credited the scene to the user. */
    public synchronized boolean sceneCredited(User user, String scene) {
        return user.creditedScenes.contains(scene);
    }

    /** How often ad_task/notify_complete recorded the scene for the user. */
    public synchronized int adTaskCompletions(User user, String scene) {
        Integer times = user.adTasks.get(scene);
        return times == null ? 0 : times;
    }

    /** A code the stand-in WeChat app hands the app for its signed-in WeChat user; user/login takes it once. */
    public String issueWeChatCode() {
        return issueWeChatCode("微信用户");
    }

    /** A code for the WeChat user of that nickname (one WeChat identity per nickname). */
    public String issueWeChatCode(String nickname) {
        String code = "wx" + md5(nickname + "/" + System.nanoTime() + "/" + weChatCodes.size()).substring(0, 16);
        weChatCodes.put(code, new String[]{"o" + md5("openid/" + nickname).substring(0, 20), nickname});
        return code;
    }

    {
        routes.put("main/start", this::mainStart);
        routes.put("main/get_ad", this::getAd);
        routes.put("main/update", this::update);
        routes.put("main/ad_video_task_complete", wallet::adVideoTaskComplete);
        routes.put("ad_task/notify_complete", wallet::notifyComplete);
        routes.put("user/login", this::login);
        routes.put("user/get_cash", wallet::getCash);
        routes.put("user/get_cash_msg", wallet::getCashMsg);
        routes.put("user/post_cash", wallet::postCash);
        routes.put("user/pay_list", wallet::payList);
        routes.put("game/get_question", game::getQuestion);
        routes.put("game/submit_answer", game::submitAnswer);
        routes.put("game/post_report", game::postReport);
        routes.put("game/get_top_list", game::topList);
        routes.put("pk/get_question", game::pkQuestion);
        routes.put("pk/submit_answer", game::pkSubmit);
    }

    User newUser() {
        User user = new User();
        user.uid = String.valueOf(nextUid.getAndIncrement());
        user.token = md5(user.uid + System.nanoTime());
        user.name = "用户" + user.uid;
        user.avatar = baseUrl() + "avatar/u" + user.uid + ".png";
        usersByToken.put(user.token, user);
        users.add(user);
        return user;
    }

    /** The user a request is from: by its token, else by its device (uuid), else a new guest of that device. */
    User userFor(Request r) {
        if (r.user != null) {
            return r.user;
        }
        String device = r.get("uuid");
        User user = device == null ? null : usersByDevice.get(device);
        if (user == null) {
            user = newUser();
            if (device != null) {
                usersByDevice.put(device, user);
            }
        }
        return user;
    }

    /** Starts a new day's count of questions when the date changed. */
    void rollDay(User u) {
        String today = java.time.LocalDate.now().toString();
        if (!today.equals(u.day)) {
            u.day = today;
            u.answeredToday = 0;
        }
    }

    /** The game pays the user. */
    void pay(User u, int fen) {
        u.wallet_money += fen;
        u.coins += fen;
    }

    /**
     * user/login: a code the stand-in WeChat app issued, once, becomes the WeChat user's account. The
     * first login of a WeChat user takes over the calling device's guest (and what it earned); a new
     * token is issued each login.
     */
    private Object login(Request r) {
        String[] wx = r.get("code") == null ? null : weChatCodes.remove(r.get("code"));
        if (wx == null) {
            throw new Refusal(1, "微信授权已失效，请重新登录");
        }
        if (!"1".equals(r.get("type"))) {
            throw new Refusal(1, "不支持的登录方式");
        }
        User user = usersByOpenid.get(wx[0]);
        if (user == null) {
            user = r.user != null && r.user.openid == null ? r.user : newUser();
            user.openid = wx[0];
            user.name = wx[1];
            usersByOpenid.put(user.openid, user);
        }
        user.token = md5(user.uid + "/login/" + System.nanoTime());
        usersByToken.put(user.token, user);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", user.token);
        d.put("uid", user.uid);
        d.put("name", user.name);
        d.put("avatar", user.avatar);
        d.put("head_url", user.avatar);
        d.put("gender", "1");
        d.put("level", "0");
        d.put("sign", "0");
        d.put("type", "weixin");
        d.put("openid", user.openid);
        d.put("unionid", "u" + user.openid.substring(1));
        d.put("isreg", "0");
        d.put("weixin", "1");
        return d;
    }

    private Object mainStart(Request r) {
        User user = r.user;
        if (user == null) {
            user = newUser();
            if (r.get("uuid") != null) {
                usersByDevice.put(r.get("uuid"), user);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", user.uid);
        d.put("token", user.token);
        d.put("theme", theme);
        d.put("ad_show", adShow);
        d.put("wallet_money", user.wallet_money);
        d.put("total_count", user.total_count);
        d.put("success_num", user.success_num);
        d.put("continuous_win", user.continuous_win);
        d.put("sign", "");
        d.put("user_agreement_url", baseUrl() + "page/agreement.html");
        d.put("privacy_policy_url", baseUrl() + "page/privacy.html");
        d.put("about_url", baseUrl() + "page/about.html");
        return d;
    }

    /** The ad list for a scene: the stand-in ad networks (CSJ's id by default) when ads are on for it. */
    private Object getAd(Request r) {
        String type = r.get("type");
        List<Map<String, Object>> lists = new ArrayList<>();
        if (type != null && !type.isEmpty() && (!"splash".equals(type) || splashAd) && !adlessScenes.contains(type)) {
            for (int thirdid : adNetworks) {
                Map<String, Object> ad = new LinkedHashMap<>();
                ad.put("thirdid", thirdid);
                ad.put("appid", "standin");
                ad.put("pid", type);
                lists.add(ad);
            }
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
        d.put("md5", newer ? md5(files.getOrDefault("/files/" + updateVersion + ".apk", new byte[0])) : "");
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
        if (path.startsWith("/avatar/") && path.endsWith(".png")) {
            reply(ex, 200, "image/png", Media.avatar(path));
            return;
        }
        if (path.startsWith("/audio/") && path.endsWith(".wav")) {
            QuestionBank.Question q = game.bank.byId(path.substring(7, path.length() - 4));
            if (q != null && q.isSong()) {
                reply(ex, 200, "audio/wav", Media.tone(q.tone > 0 ? q.tone : 440, 1500));
                return;
            }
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
        Request request = new Request(params, userByToken(params.get("token")));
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
                synchronized (this) {
                    body.put("datas", route.answer(request));
                }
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
