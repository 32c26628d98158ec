package com.zaltefen.standin;

import com.zaltefen.standin.QuestionBank.Question;
import com.zaltefen.standin.StandInServer.Refusal;
import com.zaltefen.standin.StandInServer.Request;
import com.zaltefen.standin.StandInServer.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server: guess-the-song (game/get_question, game/submit_answer,
 * game/post_report, game/get_top_list) and the PK battle against a robot (pk/get_question,
 * pk/submit_answer), all from the server's state. Called under the server's lock.
 */
public class Game {

    static final String SCENE_DOUBLE = "answer_double";
    static final String SCENE_REVIVE = "answer_revive";
    static final String SCENE_HOME = "answer_bonus";
    static final String[] ROBOTS = {"小蓝", "阿杰", "木木", "七七", "大鹏"};

    /** A question handed out: the ticket that answers it. */
    static class Ticket {
        String id;
        User user;
        Question question;
        /** "game", "relive" or "pk". */
        String kind;
        boolean used;
        /** A relive ticket answers only after its revive video was reported. */
        boolean unlocked;
        Ticket relive;
    }

    /** A rewarded video offered: paid once by game/post_report. */
    static class RewardTicket {
        String id;
        User user;
        /** SCENE_DOUBLE, SCENE_REVIVE or SCENE_HOME. */
        String scene;
        int coin;
        Ticket relive;
        boolean paid;
    }

    /** One PK match of a user against a robot. */
    public static class Match {
        public String robotName;
        public String robotAvatar;
        public int rounds;
        public int round;
        public int meScore;
        public int meRight;
        public int robotScore;
        public int robotRight;
        /** 1 the user won, 2 the robot won, 0 a draw or not over yet. */
        public int winner;
        public boolean over;
        Ticket current;
    }

    final StandInServer server;
    final QuestionBank bank;
    int dailyCount = 10;
    int homeRewardEvery = 0;
    int pkRounds = 5;
    final Map<String, Ticket> tickets = new HashMap<>();
    final Map<String, RewardTicket> rewards = new HashMap<>();
    final Map<User, Match> matches = new HashMap<>();
    private int seq;
    private int matchCount;

    Game(StandInServer server, QuestionBank bank) {
        this.server = server;
        this.bank = bank;
    }

    // ---- guess the song

    Object getQuestion(Request r) {
        User u = server.userFor(r);
        server.rollDay(u);
        if (u.answeredToday >= dailyCount) {
            Map<String, Object> over = new LinkedHashMap<>();
            over.put("content", "今日" + dailyCount + "首已全部猜完，明天再来吧");
            over.put("wallet_money", u.wallet_money);
            return home(1, null, over, null, new ArrayList<>(), null);
        }
        if (u.pending == null || u.pending.used) {
            Question q = bank.get(u.cursor++);
            Ticket t = ticket(u, q, "game");
            t.relive = ticket(u, q, "relive");
            u.pending = t;
        }
        Ticket t = u.pending;
        Question q = t.question;
        Map<String, Object> music = music(q, u.wallet_money, u.total_count + 1, u.success_num, u.continuous_win,
                t.id, t.relive.id, u.total_count == 0 ? q.answer : -1);
        return home(q.isSong() ? 0 : 2, music, null, txtQuestion(q), barrage(u), null);
    }

    Object submitAnswer(Request r) {
        User u = server.userFor(r);
        Ticket t = tickets.get(r.get("ticket"));
        if (t == null || t.user != u || "pk".equals(t.kind)) {
            throw new Refusal(1, "题目已失效，请刷新");
        }
        if (t.used) {
            throw new Refusal(1, "这道题已经答过了");
        }
        if ("relive".equals(t.kind) && !t.unlocked) {
            throw new Refusal(1, "看完视频才能复活");
        }
        int answer = option(r.get("answer_id"), 1, t.question);
        t.used = true;
        if ("game".equals(t.kind)) {
            server.rollDay(u);
            u.answeredToday++;
            u.total_count++;
        }
        boolean right = answer == t.question.answer;
        Map<String, Object> dialog;
        Map<String, Object> homeAd = null;
        String reliveTicket = null;
        if (right) {
            if (t.relive != null) {
                t.relive.used = true;
            }
            u.continuous_win++;
            u.success_num++;
            int coin = 20 + 5 * Math.min(u.continuous_win - 1, 4);
            server.pay(u, coin);
            int left = dailyCount - u.answeredToday;
            dialog = dialog("看视频 奖励翻倍", "下一首", "money", coin,
                    left > 0 && left <= 3 ? "今日还剩" + left + "首" : "",
                    rewardAd(reward(u, SCENE_DOUBLE, coin, null)));
            if (homeRewardEvery > 0 && u.success_num % homeRewardEvery == 0) {
                homeAd = rewardAd(reward(u, SCENE_HOME, 10, null));
            }
        } else {
            u.continuous_win = 0;
            if ("game".equals(t.kind)) {
                reliveTicket = t.relive.id;
                dialog = dialog("看视频复活，继续闯关", "下一首，继续猜歌", "revive", 0, "",
                        rewardAd(reward(u, SCENE_REVIVE, 0, t.relive)));
            } else {
                dialog = dialog("", "下一首，继续猜歌", "", 0, "", null);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("is_right", right ? 1 : 0);
        d.put("continuous_win", u.continuous_win);
        d.put("relive_ticket", reliveTicket);
        d.put("wallet_money", u.wallet_money);
        d.put("dialog_info", dialog);
        d.put("gameMode", 0);
        d.put("rewardAd", homeAd);
        d.put("success_num", u.success_num);
        d.put("pk", null);
        d.put("observeState", true);
        return d;
    }

    Object postReport(Request r) {
        User u = server.userFor(r);
        RewardTicket rt = rewards.get(r.get("ticket"));
        if (rt == null || rt.user != u) {
            throw new Refusal(1, "奖励票据无效");
        }
        if (rt.paid) {
            throw new Refusal(1, "奖励已经领取过了");
        }
        rt.paid = true;
        Map<String, Object> dialog;
        if (SCENE_REVIVE.equals(rt.scene)) {
            rt.relive.unlocked = true;
            dialog = dialog("复活成功", "继续答题", "revive", 0, "", null);
        } else {
            server.pay(u, rt.coin);
            dialog = dialog(SCENE_DOUBLE.equals(rt.scene) ? "翻倍奖励已到账" : "奖励已到账", "下一首", "money",
                    rt.coin, "", null);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("dialog_info", dialog);
        return d;
    }

    Object topList(Request r) {
        User me = server.userFor(r);
        List<User> ranked = new ArrayList<>(server.users);
        Collections.sort(ranked, (a, b) -> a.coins != b.coins ? b.coins - a.coins
                : Integer.parseInt(a.uid) - Integer.parseInt(b.uid));
        List<Object> tops = new ArrayList<>();
        Object mine = null;
        for (int i = 0; i < ranked.size(); i++) {
            Map<String, Object> top = top(i + 1, ranked.get(i));
            if (i < 50) {
                tops.add(top);
            }
            if (ranked.get(i) == me) {
                mine = top;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("tops", tops);
        d.put("my_top", mine);
        return d;
    }

    // ---- PK

    Object pkQuestion(Request r) {
        User u = server.userFor(r);
        Match m = matches.get(u);
        if ("1".equals(r.get("restart")) || m == null || m.over) {
            m = new Match();
            int robot = matchCount++ % ROBOTS.length;
            m.robotName = ROBOTS[robot];
            m.robotAvatar = server.baseUrl() + "avatar/robot" + robot + ".png";
            m.rounds = pkRounds;
            matches.put(u, m);
        }
        if (m.current == null || m.current.used) {
            if (m.round == 0) {
                while (!bank.get(u.pkCursor).isSong()) {
                    u.pkCursor++;
                }
            }
            m.round++;
            m.current = ticket(u, bank.get(u.pkCursor++), "pk");
        }
        Question q = m.current.question;
        Map<String, Object> music = music(q, u.wallet_money, m.round, m.meRight, u.continuous_win,
                m.current.id, null, -1);
        return home(q.isSong() ? 3 : 2, music, null, txtQuestion(q), new ArrayList<>(),
                pk(u, m, null, null, 0, 0, -1, 0));
    }

    /** The robot answers right on the odd rounds and picks the option after the right one on the even. */
    Object pkSubmit(Request r) {
        User u = server.userFor(r);
        Match m = matches.get(u);
        Ticket t = tickets.get(r.get("ticket"));
        if (m == null || t == null || t != m.current) {
            throw new Refusal(1, "对局已失效");
        }
        if (t.used) {
            throw new Refusal(1, "本轮已经答过了");
        }
        Question q = t.question;
        int answer = option(r.get("answer_id"), 0, q);
        t.used = true;
        boolean meRight = answer == q.answer;
        boolean robotRight = m.round % 2 == 1;
        int robotAnswer = robotRight ? q.answer : (q.answer + 1) % q.options.size();
        if (meRight) {
            m.meRight++;
            m.meScore += 20;
        }
        if (robotRight) {
            m.robotRight++;
            m.robotScore += 20;
        }
        if (m.round >= m.rounds) {
            m.over = true;
            m.winner = m.meScore > m.robotScore ? 1 : m.meScore < m.robotScore ? 2 : 0;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("is_right", meRight ? 1 : 0);
        d.put("continuous_win", u.continuous_win);
        d.put("relive_ticket", null);
        d.put("wallet_money", u.wallet_money);
        d.put("dialog_info", null);
        d.put("gameMode", 0);
        d.put("rewardAd", null);
        d.put("success_num", m.meRight);
        d.put("pk", pk(u, m, String.valueOf(answer), String.valueOf(robotAnswer), meRight ? 1 : 0,
                robotRight ? 1 : 0, q.answer, m.over ? 1 : 0));
        d.put("observeState", true);
        return d;
    }

    // ---- parts

    private Ticket ticket(User u, Question q, String kind) {
        Ticket t = new Ticket();
        t.id = kind.charAt(0) + StandInServer.md5(u.uid + "/" + (++seq) + "/" + System.nanoTime()).substring(0, 15);
        t.user = u;
        t.question = q;
        t.kind = kind;
        tickets.put(t.id, t);
        return t;
    }

    private RewardTicket reward(User u, String scene, int coin, Ticket relive) {
        RewardTicket rt = new RewardTicket();
        rt.id = "r" + StandInServer.md5(u.uid + "/" + (++seq) + "/" + System.nanoTime()).substring(0, 15);
        rt.user = u;
        rt.scene = scene;
        rt.coin = coin;
        rt.relive = relive;
        rewards.put(rt.id, rt);
        return rt;
    }

    /** The option an answer_id names (base 1 for the game, 0 for PK), or a refusal. */
    private static int option(String answerId, int base, Question q) {
        int answer;
        try {
            answer = Integer.parseInt(answerId) - base;
        } catch (NumberFormatException e) {
            throw new Refusal(1, "答案不存在");
        }
        if (answer < 0 || answer >= q.options.size()) {
            throw new Refusal(1, "答案不存在");
        }
        return answer;
    }

    private Map<String, Object> music(Question q, int wallet, int totalCount, int successNum, int continuousWin,
                                      String ticket, String reliveTicket, int finger) {
        List<Object> answers = new ArrayList<>();
        for (String name : q.options) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("name", name);
            a.put("me", null);
            a.put("robot", null);
            a.put("right_id", -1);
            a.put("observeState", true);
            answers.add(a);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("show_title", q.title);
        m.put("play_url", q.isSong() ? server.baseUrl() + "audio/" + q.id + ".wav" : "");
        m.put("wallet_money", wallet);
        m.put("total_count", totalCount);
        m.put("success_num", successNum);
        m.put("continuous_win", continuousWin);
        m.put("ticket", ticket);
        m.put("relive_ticket", reliveTicket);
        m.put("answer_list", answers);
        m.put("finger_position", finger);
        m.put("observeState", true);
        return m;
    }

    private static Map<String, Object> txtQuestion(Question q) {
        if (q.isSong()) {
            return null;
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("content", q.content);
        t.put("observeState", true);
        return t;
    }

    private static Map<String, Object> home(int type, Object music, Object gameOver, Object txt, Object barrage,
                                            Object pk) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("type", type);
        h.put("music", music);
        h.put("game_over", gameOver);
        h.put("txt_question", txt);
        h.put("barrage_list", barrage);
        h.put("pk", pk);
        h.put("observeState", true);
        return h;
    }

    /** The withdrawals made since the user's last question, newest last (at most 10). */
    private List<Object> barrage(User u) {
        List<Object> list = new ArrayList<>();
        List<StandInServer.Withdrawal> all = server.withdrawals;
        for (int i = Math.max(u.barrageSeen, all.size() - 10); i < all.size(); i++) {
            StandInServer.Withdrawal w = all.get(i);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("score", String.valueOf(w.fen));
            b.put("name", w.user.name);
            b.put("avatar", w.user.avatar);
            list.add(b);
        }
        u.barrageSeen = all.size();
        return list;
    }

    private static Map<String, Object> dialog(String desc, String descs, String rewardType, int coin, String warning,
                                              Object rewardAd) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("desc", desc);
        d.put("descs", descs);
        d.put("reward_type", rewardType);
        d.put("coin", coin);
        d.put("warning", warning);
        d.put("rewardAd", rewardAd);
        d.put("observeState", true);
        return d;
    }

    private static Map<String, Object> rewardAd(RewardTicket rt) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("sence", rt.scene);
        a.put("ticket", rt.id);
        a.put("source", 0);
        a.put("observeState", true);
        return a;
    }

    private static Map<String, Object> top(int pos, User u) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("pos", String.valueOf(pos));
        t.put("name", u.name);
        t.put("avatar", u.avatar);
        t.put("score", u.coins);
        return t;
    }

    private Map<String, Object> pk(User u, Match m, String meAnswer, String robotAnswer, int imRight, int robotRight,
                                   int rightId, int gameOver) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("robot", player(m.robotName, m.robotAvatar, m.robotScore, m.robotRight, robotAnswer));
        p.put("me", player(u.name, u.avatar, m.meScore, m.meRight, meAnswer));
        p.put("im_right", imRight);
        p.put("robot_right", robotRight);
        p.put("winner", m.winner);
        p.put("right_id", rightId);
        p.put("game_over", gameOver);
        p.put("is_right", imRight);
        p.put("observeState", true);
        return p;
    }

    private static Map<String, Object> player(String name, String avatar, int score, int successNum, String answerId) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("name", name);
        p.put("avatar", avatar);
        p.put("score", score);
        p.put("success_num", successNum);
        p.put("answer_id", answerId);
        p.put("observeState", true);
        return p;
    }
}
