/*
 * Serves the wallet and ad-task requests from per-user fields and the server's shared withdrawal
 * list: getCash, getCashMsg and payList build their replies through withDraw, and postCash deducts
 * the balance and appends a record that records later lists newest first. tier refuses any
 * fen_cash that is not one of TIERS, and only the first tier is limited, tracked by first_cash.
 * Each ad scene credits AD_TASK_COIN once per user through creditedScenes, while notifyComplete
 * only counts its calls per scene.
 */
package com.zaltefen.standin;

import com.zaltefen.standin.StandInServer.Refusal;
import com.zaltefen.standin.StandInServer.Request;
import com.zaltefen.standin.StandInServer.User;
import com.zaltefen.standin.StandInServer.Withdrawal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server: the wallet the game pays into, its withdrawal tiers and records
 * (user/get_cash, user/get_cash_msg, user/post_cash, user/pay_list), and the ad tasks
 * (main/ad_video_task_complete, ad_task/notify_complete). Amounts are in fen. Called under the
 * server's lock.
 */
class Wallet {

    /** The tiers in fen; the first is the new-user tier, one withdrawal per account. */
    static final int[] TIERS = {30, 100, 300, 500, 1000, 2000};
    /** What main/ad_video_task_complete credits for a scene, once per user. */
    static final int AD_TASK_COIN = 10;
    static final String RULES = "1.提现到微信，需先用微信登录\n2.0.3元提现是新人专享福利，每个账号可享受一次\n"
            + "3.余额达到所选档位即可提现，提现后从余额中扣除\n4.提现申请通常1～3个工作日内到账";

    final StandInServer server;

    Wallet(StandInServer server) {
        this.server = server;
    }

    Object getCash(Request r) {
        User u = server.userFor(r);
        List<Object> range = new ArrayList<>();
        int firstAvailable = 0;
        for (int fen : TIERS) {
            int status = used(u, fen) ? 1 : 0;
            if (status == 0 && firstAvailable == 0) {
                firstAvailable = fen;
            }
            range.add(item(fen == TIERS[0] ? "新人专享" : "", fen, status, 0));
        }
        return withDraw(u, firstAvailable, range, records(u), RULES);
    }

    Object getCashMsg(Request r) {
        User u = server.userFor(r);
        int fen = tier(r.get("fen_cash"));
        String msg;
        if (used(u, fen)) {
            msg = "新人专享已兑换，每个账号仅限一次";
        } else if (u.wallet_money < fen) {
            msg = "还差" + yuan(fen - u.wallet_money) + "元即可提现" + yuan(fen) + "元";
        } else {
            msg = (fen == TIERS[0] ? "新人专享，" : "") + "可立即提现" + yuan(fen) + "元，1～3个工作日到账";
        }
        return withDraw(u, fen, null, null, msg);
    }

    Object postCash(Request r) {
        User u = server.userFor(r);
        int fen = tier(r.get("fen_cash"));
        if (u.openid == null) {
            throw new Refusal(1, "请先用微信登录");
        }
        if (used(u, fen)) {
            throw new Refusal(1, "新人专享仅限一次");
        }
        if (u.wallet_money < fen) {
            throw new Refusal(1, "余额不足");
        }
        u.wallet_money -= fen;
        if (fen == TIERS[0]) {
            u.first_cash = true;
        }
        Withdrawal w = new Withdrawal();
        w.user = u;
        w.tab = fen == TIERS[0] ? "新人专享提现" : "微信提现";
        w.fen = fen;
        w.status = 1;
        w.ctime = System.currentTimeMillis() / 1000;
        server.withdrawals.add(w);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("fen_cash", fen);
        d.put("wallet_money", u.wallet_money);
        return d;
    }

    Object payList(Request r) {
        User u = server.userFor(r);
        return withDraw(u, 0, new ArrayList<>(), records(u), "");
    }

    Object adVideoTaskComplete(Request r) {
        User u = server.userFor(r);
        String scene = r.get("scene");
        if (scene == null || scene.isEmpty()) {
            throw new Refusal(1, "缺少scene");
        }
        if (!u.creditedScenes.add(scene)) {
            throw new Refusal(1, "该任务奖励已领取");
        }
        server.pay(u, AD_TASK_COIN);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("scene", scene);
        d.put("coin", AD_TASK_COIN);
        d.put("wallet_money", u.wallet_money);
        return d;
    }

    Object notifyComplete(Request r) {
        User u = server.userFor(r);
        String scene = r.get("scene");
        if (scene == null || scene.isEmpty()) {
            throw new Refusal(1, "缺少scene");
        }
        Integer times = u.adTasks.get(scene);
        u.adTasks.put(scene, times == null ? 1 : times + 1);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("scene", scene);
        d.put("times", u.adTasks.get(scene));
        return d;
    }

    private static boolean used(User u, int fen) {
        return fen == TIERS[0] && u.first_cash;
    }

    private static int tier(String fenCash) {
        try {
            int fen = Integer.parseInt(fenCash);
            for (int t : TIERS) {
                if (t == fen) {
                    return fen;
                }
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new Refusal(1, "提现档位不存在");
    }

    private List<Object> records(User u) {
        List<Object> list = new ArrayList<>();
        for (int i = server.withdrawals.size() - 1; i >= 0; i--) {
            Withdrawal w = server.withdrawals.get(i);
            if (w.user == u) {
                list.add(item(w.tab, w.fen, w.status, w.ctime));
            }
        }
        return list;
    }

    private static Map<String, Object> item(String tab, int fen, int status, long ctime) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("tab", tab);
        i.put("fen", fen);
        i.put("status", status);
        i.put("ctime", ctime);
        i.put("isSelect", false);
        return i;
    }

    private static Map<String, Object> withDraw(User u, int fenCash, List<Object> range, List<Object> list,
                                                String content) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("wallet_money", u.wallet_money);
        d.put("fen_cash", fenCash);
        d.put("cash_range", range);
        d.put("list", list);
        d.put("content", content);
        d.put("first_cash", u.first_cash ? 1 : 0);
        d.put("observeState", true);
        return d;
    }

    private static String yuan(int fen) {
        return String.format("%.2f", fen / 100.0);
    }
}
