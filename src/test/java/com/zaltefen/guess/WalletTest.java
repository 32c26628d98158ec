/*
 * Drives the app's ranking tab, wallet page, withdrawal and withdrawal-record screen against
 * host.server by clicking views and polling with host.runUntil. It then checks both the screen
 * text and the server's wallet, withdrawal list and request log. Most tests reach MainActivity
 * through mainScreen and log in with logInAndOpen: the tab shows LoginHelper's dialog, the view
 * model logs in with a code the server issued, and the tab is tapped again. openMine waits for the
 * six tiers before any of them is touched. setUp clears any account kept in AccountHelper, and
 * tearDown resets the RxJava error handler that the rotation test installs.
 */
package com.zaltefen.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltefen.basic.utils.TimeFormatter;
import com.zaltefen.common.utils.AccountHelper;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.datasdk.model.WithDraw;
import com.zaltefen.datasdk.rxutils.RxHelper;
import com.zaltefen.guess.activity.MainActivity;
import com.zaltefen.guess.activity.WithdrawRecordActivity;
import com.zaltefen.guess.settings.HomeFragment;
import com.zaltefen.guess.settings.MineFragment;
import com.zaltefen.guess.settings.RankingFragment;
import com.zaltefen.login.LoginHelper;
import com.zaltefen.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;

/** Jobs 8-10: the ranking, the wallet and its withdrawal, the withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Stroke colours that border() reads: the assertions expect HIGHLIGHT on the selected tier and
     * PLAIN on the others.
     */
    private static final int HIGHLIGHT = 0xFFF05626;
    private static final int PLAIN = 0xFFD7D6D6;

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // a fresh install: no account kept in memory from an earlier test
        AccountHelper.clearAccount();
    }

    @After
    public void tearDown() {
        // Undoes the handler set in the rotation test so it collects nothing from later tests;
        // null restores RxJava's default handling.
        RxJavaPlugins.setErrorHandler(null);
        host.stop();
    }

    @Test
    public void theRankTabListsTheServersUsersByScoreWithTheCallersPlace() {
        // With this theme the app shows the privacy dialog before the main screen, and the wait
        // below depends on that.
        host.server.setTheme(1);
        // Three server users scored 900, 500 and 100; the caller's 300, set below, must land
        // third, between 500 and 100.
        host.server.addUser("周杰伦迷", 900);
        host.server.addUser("林俊杰迷", 500);
        host.server.addUser("陈奕迅迷", 100);
        host.launch();
        // audit mode: the privacy dialog first, then the main screen with the rank tab
        host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_private_know) != null);
        // Dismissing the privacy dialog lets startup go on to MainActivity, which mainScreen then
        // waits for.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_private_know).performClick();
        MainActivity main = mainScreen();
        assertEquals(View.VISIBLE, main.mIvRank.getVisibility());
        // Gives the server user behind the default token 300 before login, so the list built after
        // login holds a 300 row in third place and the caller's own score reads 300.
        guest().coins = 300;

        RankingFragment rank = (RankingFragment) logInAndOpen(main, main.mIvRank);
        RecyclerView list = rank.requireView().findViewById(R.id.recyclerView_rank);
        // Waits until all four rows are bound (position 3 has a view holder) and the caller's
        // place reads 3, because the assertions read both.
        host.runUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null
                && "3".equals(text(rank.requireView(), R.id.tv_user_pos)));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each row is flattened to place, name and score, e.g. "2 林俊杰迷 500分", so the whole
            // order is compared in one assertion.
            rows.add(text(row, R.id.tv_rank) + " " + text(row, R.id.tv_rank_name) + " " + text(row, R.id.tv_score));
        }
        assertEquals(Arrays.asList("1 周杰伦迷 900分", "2 林俊杰迷 500分", "3 微信用户 300分", "4 陈奕迅迷 100分"), rows);
        assertEquals("300分", text(rank.requireView(), R.id.tv_user_fen));
        assertEquals("微信用户", text(rank.requireView(), R.id.tv_user_name));
    }

    @Test
    public void aChosenTierIsWithdrawnFromTheBalanceAndTheGuessTabFollows() {
        MainActivity main = mainScreen();
        // 700 on the server shows as 7.00, so amounts are in hundredths; withdrawing the 300 tier
        // leaves 400.
        host.server.setWallet(guest(), 700);
        MineFragment mine = openMine(main);
        View page = mine.requireView();
        assertEquals("7.00", text(page, R.id.tv_account_1));
        assertTrue(text(page, R.id.tv_content).startsWith("1.提现到微信"));
        // the new-user tier is highlighted first
        assertEquals(HIGHLIGHT, border(page, 0));
        assertEquals(PLAIN, border(page, 2));

        // Tapping tier index 2 selects it: the message offers 3.00 and the highlight moves from
        // tier 0 to tier 2.
        tier(page, 2).performClick();
        host.runUntil(() -> page.findViewById(R.id.rl_cash_msg).getVisibility() == View.VISIBLE
                && text(page, R.id.tv_cash_msg).equals("可立即提现3.00元，1～3个工作日到账"));
        assertEquals(PLAIN, border(page, 0));
        assertEquals(HIGHLIGHT, border(page, 2));

        // The server's wallet drops from 700 to 400 and one withdrawal of 300 is recorded. The
        // page's balance is polled, not asserted at once, because it shows 4.00 only after the
        // success dialog appears.
        page.findViewById(R.id.tvWithDraw).performClick();
        host.runUntil(() -> successDialog() != null);
        StandInServer.User user = user();
        assertEquals(400, host.server.wallet(user));
        assertEquals(1, host.server.withdrawals(user).size());
        assertEquals(300, host.server.withdrawals(user).get(0).fen);
        host.runUntil(() -> text(page, R.id.tv_account_1).equals("4.00"));

        // Tapping the success dialog's body must bring the guess tab, HomeFragment, to the front.
        successDialog().findViewById(R.id.fl_withdraw_success).performClick();
        host.run(200);
        assertTrue(StartTest.shownFragment(main) instanceof HomeFragment);

        // back on the mine tab the highlighted tier is still the one withdrawn
        main.mIvMine.performClick();
        host.run(500);
        assertEquals(HIGHLIGHT, border(page, 2));
        // A second withdrawal without choosing again uses the kept tier: 300 once more, so 400
        // minus 300 leaves 100.
        page.findViewById(R.id.tvWithDraw).performClick();
        host.runUntil(() -> host.server.withdrawals(user).size() == 2);
        assertEquals(300, host.server.withdrawals(user).get(1).fen);
        assertEquals(100, host.server.wallet(user));
    }

    @Test
    public void theRecordsScreenListsTheWithdrawal() {
        MainActivity main = mainScreen();
        // 50 covers the tier chosen by default, which is withdrawn without tapping a tier; the
        // record below then shows it as 0.3, i.e. 30 hundredths.
        host.server.setWallet(guest(), 50);
        MineFragment mine = openMine(main);
        mine.requireView().findViewById(R.id.tvWithDraw).performClick();
        host.runUntil(() -> successDialog() != null);
        // The dialog is closed with its close icon; the records link is then tapped on the same
        // mine page.
        successDialog().findViewById(R.id.iv_withdraw_close).performClick();
        // Kept so the row's time text can be compared with its ctime, formatted through the same
        // TimeFormatter the assertion uses.
        StandInServer.Withdrawal w = host.server.withdrawals(user()).get(0);

        mine.requireView().findViewById(R.id.tv_with_jilu).performClick();
        host.runUntil(() -> host.top() instanceof WithdrawRecordActivity);
        RecyclerView list = host.top().findViewById(R.id.rv_withdraw);
        host.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("新人专享提现", text(row, R.id.tv_withdraw_msg));
        assertEquals("0.3", text(row, R.id.tv_withdraw_money));
        assertEquals(TimeFormatter.INSTANCE.format(String.valueOf(w.ctime)), text(row, R.id.tv_withdraw_time));
        assertEquals("提现成功", text(row, R.id.tv_withdraw_status));
        // the status label is drawn on red
        GradientDrawable label = (GradientDrawable) row.findViewById(R.id.tv_withdraw_status).getBackground();
        // getLastSetColor gives the colour last passed to setColor on the label's
        // GradientDrawable.
        assertEquals(0xFFFF0000, shadowOf(label).getLastSetColor());
        // With one record the empty image stays hidden; anEmptyRecordListShowsTheEmptyImage checks
        // the opposite case.
        assertEquals(View.GONE, host.top().findViewById(R.id.iv_no_withdraw).getVisibility());
    }

    @Test
    public void withdrawingMoreThanTheBalanceIsRefused() {
        MainActivity main = mainScreen();
        host.server.setWallet(guest(), 50);
        MineFragment mine = openMine(main);
        View page = mine.requireView();
        StandInServer.User user = user();

        // the app refuses a tier above the balance it shows, and posts nothing
        tier(page, 1).performClick();
        host.run(300);
        page.findViewById(R.id.tvWithDraw).performClick();
        host.run(500);
        assertEquals("余额不足", AppHost.toastText());
        assertFalse(requested("ac=post_cash"));

        // the server refuses one the app still thinks is covered; no success dialog
        tier(page, 0).performClick();
        host.run(300);
        // The balance is lowered on the server only after tier 0 was chosen against the 50 the
        // page still shows, so the app sends the request and the server has to refuse it.
        host.server.setWallet(user, 20);
        // Clears the earlier toast so the wait below passes only on a toast raised by this
        // request.
        ShadowToast.reset();
        page.findViewById(R.id.tvWithDraw).performClick();
        host.runUntil(() -> requested("ac=post_cash") && ShadowToast.getLatestToast() != null);
        host.run(300);
        assertEquals("余额不足", AppHost.toastText());
        // A refusal on the server side means no success dialog, no stored withdrawal and a balance
        // left at 20.
        assertEquals(null, successDialog());
        assertTrue(host.server.withdrawals(user).isEmpty());
        assertEquals(20, host.server.wallet(user));
    }

    @Test
    public void anEmptyRecordListShowsTheEmptyImage() {
        MainActivity main = mainScreen();
        MineFragment mine = openMine(main);
        mine.requireView().findViewById(R.id.tv_with_jilu).performClick();
        // With no withdrawal the record screen shows iv_no_withdraw and hides the list.
        host.runUntil(() -> host.top() instanceof WithdrawRecordActivity
                && host.top().findViewById(R.id.iv_no_withdraw).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.top().findViewById(R.id.rv_withdraw).getVisibility());
    }

    @Test
    public void theWalletWithItsTiersCanBeSerialized() throws Exception {
        // Calls the API directly through RxHelper and blocks for the first answer. writeObject
        // throws NotSerializableException if any object it reaches is not Serializable, so the
        // wallet and all its tiers must be serializable.
        WithDraw wallet = RxHelper.apiService().getCash().blockingFirst().getDatas();
        assertEquals(6, wallet.getCash_range().size());
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(wallet);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aWalletWithoutTiersStillShowsTheBalance() {
        MainActivity main = mainScreen();
        host.server.setWallet(guest(), 700);
        // Rewrites the server's user/get_cash answer so that cash_range is an empty list, leaving
        // the balance as the only data that arrives.
        host.server.alter("user/get_cash", d -> {
            ((Map<String, Object>) d).put("cash_range", new ArrayList<>());
            return d;
        });
        // logInAndOpen is called directly, because openMine would wait for six tiers that never
        // come.
        View page = logInAndOpen(main, main.mIvMine).requireView();
        host.runUntil(() -> text(page, R.id.tv_account_1).equals("7.00"));
    }

    @Test
    public void turningTheDeviceOnTheRankTabLeavesTheOldPageAlone() {
        // Collects every error RxJava sends to its global handler; the test passes only if the
        // list is still empty at the end.
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        host.server.setTheme(1);
        host.launch();
        host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_private_know) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_private_know).performClick();
        MainActivity main = mainScreen();
        logInAndOpen(main, main.mIvRank);
        // Waits until the ranking request is in the server's log, so the device turns with that
        // request already made for the old page.
        host.runUntil(() -> requested("ac=get_top_list"));
        host.run(500);
        host.rotate();
        ((MainActivity) host.top()).mIvRank.performClick();
        host.run(1000);
        assertEquals(new ArrayList<>(), crashes);
    }

    // ---- steps

    /** The launcher to the main screen. */
    private MainActivity mainScreen() {
        // Launches only when no activity is up, so tests that launched and passed a dialog
        // themselves keep their run.
        if (host.top() == null) {
            host.launch();
        }
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.run(200);
        return (MainActivity) host.top();
    }

    /**
     * Taps a tab that asks for login, logs in as the app does once WeChat answered (LoginHelper's
     * view model takes the code to user/login and the app saves the account), and taps the tab again.
     */
    private Fragment logInAndOpen(MainActivity main, View tab) {
        tab.performClick();
        // The first tap shows the login dialog instead of opening the tab, and the guess tab stays
        // in front, which is checked next.
        host.runUntil(() -> LoginHelper.INSTANCE.getLoginDialog() != null && LoginHelper.INSTANCE.getLoginDialog().isShowing());
        assertTrue(StartTest.shownFragment(main) instanceof HomeFragment);
        LoginHelper.INSTANCE.getViewModel().loginWithCode(host.server.issueWeChatCode());
        // Waits for both a saved account and a closed dialog before tapping again, so the second
        // tap opens the tab instead of asking for login.
        host.runUntil(() -> AccountHelper.isLoggedIn() && !LoginHelper.INSTANCE.getLoginDialog().isShowing());
        tab.performClick();
        host.run(200);
        return StartTest.shownFragment(main);
    }

    /** Logs in through the mine tab and waits for the wallet and its six tiers. */
    private MineFragment openMine(MainActivity main) {
        MineFragment mine = (MineFragment) logInAndOpen(main, main.mIvMine);
        RecyclerView tiers = mine.requireView().findViewById(R.id.rv_with);
        // Six tiers with a view holder at position 5 let tier() and border() read any index from 0
        // to 5.
        host.runUntil(() -> tiers.getAdapter().getItemCount() == 6 && tiers.findViewHolderForAdapterPosition(5) != null);
        host.run(300);
        return mine;
    }

    private static View tier(View page, int index) {
        RecyclerView tiers = page.findViewById(R.id.rv_with);
        // Works only for bound rows: findViewHolderForAdapterPosition returns null for a row with
        // no view holder.
        return tiers.findViewHolderForAdapterPosition(index).itemView;
    }

    /** The border colour of a tier in the grid. */
    private static int border(View page, int index) {
        GradientDrawable frame = (GradientDrawable) tier(page, index).findViewById(R.id.tv_item_withdraw).getBackground();
        // The shadow reports the colour last given to setStroke, which is compared with HIGHLIGHT
        // and PLAIN.
        return shadowOf(frame).getStrokeColor();
    }

    private static Dialog successDialog() {
        // Goes through every dialog shown so far and picks one that is still showing and holds the
        // success layout; null means none is up, as the refusal test asserts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.fl_withdraw_success) != null) {
                return d;
            }
        }
        return null;
    }

    /** The text of the latest toast (the toast library shows it in a view of its own). */
    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private boolean requested(String part) {
        // Iterates while holding the list's monitor; a request matches when it contains part
        // anywhere, e.g. "ac=post_cash".
        synchronized (host.server.requests) {
            for (String r : host.server.requests) {
                if (r.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * guest is the server user for the app's default token, while user is the one for the token
     * AccountHelper holds after login; wallets are set through the first and read back through the
     * second.
     */
    private StandInServer.User guest() {
        return host.server.userByToken(AppPrefs.getDefaultToken(host.app));
    }

    private StandInServer.User user() {
        return host.server.userByToken(AccountHelper.getToken());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
