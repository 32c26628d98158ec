/*
 * Plays the song-guessing game end to end through AppHost and checks the UI against the test
 * server's wallet, request log and per-user counters. setUp starts each test without an account,
 * creates the host and records every MediaPlayer the app creates; tearDown dismisses shown dialogs
 * before stopping the host. Each test uses startAndPlay to reach the first question, reads the
 * answer key from the server, and taps options via tapOption. The request log lets tests count
 * calls by action and read parameters of the last call.
 */
package com.zaltefen.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zaltefen.basic.dialog.AnswerFailDialog;
import com.zaltefen.basic.dialog.AnswerRightDialog;
import com.zaltefen.basic.dialog.LayoutDialog;
import com.zaltefen.common.utils.AccountHelper;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.guess.activity.MainActivity;
import com.zaltefen.guess.activity.RewardActivity;
import com.zaltefen.guess.settings.GameOverFragment;
import com.zaltefen.guess.settings.HomeFragment;
import com.zaltefen.login.LoginHelper;
import com.zaltefen.standin.QuestionBank;
import com.zaltefen.standin.StandInServer;
import com.zaltefen.video.sound.SoundPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 4-6: guess a song, the rewarded video from the answer dialogs, game over. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuessTest {

    /**
     * Runs the app, its clock and the test server; created fresh for each test.
     */
    private AppHost host;
    /**
     * Every MediaPlayer created during the test, in creation order; the last one is treated as the
     * player of the current tone.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears any saved account so no earlier test's login carries into this one.
        AccountHelper.clearAccount();
        host = new AppHost();
        host.rxOnAppClock();
        // Registered before launch so the player of the first question's tone is captured as well.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // the bus is the process's: a dialog left open would hear the next test's rewards
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        AccountHelper.clearAccount();
        // Stopped only after the dialogs are dismissed, so no dialog outlives the host it was
        // shown in.
        host.stop();
    }

    @Test
    public void aRightAnswerPaysTheServersCoinsAndAWrongOneOffersTheRevive() {
        HomeFragment home = startAndPlay();
        StandInServer.User user = user();
        // The question the server last handed this user, used as the answer key.
        QuestionBank.Question q = host.server.pendingQuestion(user);
        assertTrue(q.isSong());
        assertEquals(q.title, text(home.requireView(), R.id.tv_answer_song_name));
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.iv_guess_finger).getVisibility());
        // MusicService plays the question's tone from the server
        host.runUntil(() -> !players.isEmpty() && players.get(players.size() - 1).isPlaying());
        // The expected source is the server's base URL plus "audio/", the question id and ".wav".
        assertEquals(DataSource.toDataSource(host.server.baseUrl() + "audio/" + q.id + ".wav"),
                shadowOf(players.get(players.size() - 1)).getDataSource());

        // Wallet values are integer fen; yuan() turns them into two-decimal yuan, e.g. a gain of
        // 25 becomes "0.25".
        int before = host.server.wallet(user);
        tapOption(home, q.answer);
        host.runUntil(() -> showing(AnswerRightDialog.class) != null);
        int after = host.server.wallet(user);
        assertTrue(after > before);
        List<String> texts = host.visibleTexts();
        // With that gain, the dialog must show "+0.25元"; the streak label shows a count of 1.
        assertTrue(texts.toString(), texts.contains("+" + yuan(after - before) + "元"));
        assertTrue(texts.toString(), texts.contains("连对 x1"));
        // Answering stops the tone.
        assertFalse(players.get(players.size() - 1).isPlaying());
        assertTrue(sounds().wasResourcePlayed(R.raw.right));

        // the countdown holds the dialog, then "next" loads the next question with the server's counters
        Dialog right = showing(AnswerRightDialog.class);
        // The next button's text ends in "s" while its countdown runs; waiting until it no longer
        // does lets the click take effect.
        host.runUntil(() -> !text(right.getWindow().getDecorView(), R.id.tvNext).endsWith("s"));
        right.findViewById(R.id.tvNext).performClick();
        // the coins fly: the animation shows, plays and hides at its end
        LottieAnimationView coins = home.requireView().findViewById(R.id.lottieViewRunCoin);
        assertEquals(View.VISIBLE, coins.getVisibility());
        host.runUntil(() -> coins.getVisibility() == View.GONE);
        assertTrue(sounds().wasResourcePlayed(R.raw.coin_rounnd));
        awaitQuestion(home, 2);
        // The home's money label now shows the wallet after the first answer's pay.
        assertEquals(yuan(after) + "元", text(home.requireView(), R.id.tv_current_money));
        assertEquals("第2首", text(home.requireView(), R.id.tv_current_num));
        assertEquals("猜对歌曲数:1", text(home.requireView(), R.id.tv_right_num));
        assertEquals("连对x 1", text(home.requireView(), R.id.tv_continue_correct));
        assertEquals(View.GONE, home.requireView().findViewById(R.id.iv_guess_finger).getVisibility());

        QuestionBank.Question q2 = host.server.pendingQuestion(user);
        // (answer + 1) % size always picks a wrong option, wrapping round: with 4 options and
        // answer 3 it taps option 0.
        tapOption(home, (q2.answer + 1) % q2.options.size());
        host.runUntil(() -> showing(AnswerFailDialog.class) != null);
        texts = host.visibleTexts();
        assertTrue(texts.toString(), texts.contains("答错了") && texts.contains("看视频复活，继续闯关"));
        assertTrue(sounds().wasResourcePlayed(R.raw.error));
        // A wrong answer pays nothing and resets the user's streak on the server to 0.
        assertEquals(after, host.server.wallet(user));
        assertEquals(0, user.continuous_win);
    }

    @Test
    public void theDoubleRewardGoesThroughTheRewardedVideoAndIsPaidOnce() {
        HomeFragment home = startAndPlay();
        StandInServer.User user = user();
        QuestionBank.Question q = host.server.pendingQuestion(user);
        tapOption(home, q.answer);
        host.runUntil(() -> showing(AnswerRightDialog.class) != null);
        int coin = host.server.wallet(user);
        // Taken before the double flow so the end can check that exactly one more question was
        // asked.
        int questionsAsked = count("ac=get_question");

        showing(AnswerRightDialog.class).findViewById(R.id.rlVideoDouble).performClick();
        host.runUntil(() -> host.top() instanceof RewardActivity);
        // The rewarded video runs in its own activity; the flow continues once the main activity
        // is back on top.
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.runUntil(() -> showing(LayoutDialog.class) != null
                && showing(LayoutDialog.class).findViewById(R.id.tv_double_withdraw) != null);
        assertEquals("获得翻倍奖励" + yuan(coin) + "元", text(showing(LayoutDialog.class).getWindow().getDecorView(),
                R.id.tv_double_withdraw));
        assertNull(showing(AnswerRightDialog.class));
        // The double pays the same amount again, so the wallet ends at twice the first payment.
        assertEquals(2 * coin, host.server.wallet(user));
        assertEquals(1, count("ac=post_report"));
        // Four seconds lets any second report or second next question arrive before the counts are
        // checked.
        host.run(4000);
        // one next question, not two
        assertEquals(questionsAsked + 1, count("ac=get_question"));
        assertEquals(2 * coin, host.server.wallet(user));
    }

    @Test
    public void aReviveThroughTheRewardedVideoAnswersTheSameQuestionAgain() {
        HomeFragment home = startAndPlay();
        StandInServer.User user = user();
        QuestionBank.Question q = host.server.pendingQuestion(user);
        tapOption(home, (q.answer + 1) % q.options.size());
        host.runUntil(() -> showing(AnswerFailDialog.class) != null);
        // The ticket of the failed submit; the retry on the revived question must carry a
        // different one.
        String ticket = lastParam("ac=submit_answer", "ticket");

        showing(AnswerFailDialog.class).findViewById(R.id.rlVideoDouble).performClick();
        host.runUntil(() -> host.top() instanceof RewardActivity);
        host.runUntil(() -> host.top() instanceof MainActivity && showing(AnswerFailDialog.class) == null);
        assertEquals(1, count("ac=post_report"));
        host.run(1500);
        tapOption(home, q.answer);
        host.runUntil(() -> showing(AnswerRightDialog.class) != null);
        // One submit for the wrong answer and one for the retry, with the retry paid and counted
        // as the only success.
        assertEquals(2, count("ac=submit_answer"));
        assertFalse(ticket.equals(lastParam("ac=submit_answer", "ticket")));
        assertTrue(host.server.wallet(user) > 0);
        assertEquals(1, user.success_num);
    }

    @Test
    public void theFourthRightAnswerOffersTheFirstWithdrawal() {
        HomeFragment home = startAndPlay();
        StandInServer.User user = user();
        // Four right answers in a row; the withdrawal offer must not appear after any of the first
        // three.
        for (int i = 1; i <= 4; i++) {
            QuestionBank.Question q = host.server.pendingQuestion(user);
            tapOption(home, q.answer);
            host.runUntil(() -> showing(AnswerRightDialog.class) != null);
            Dialog right = showing(AnswerRightDialog.class);
            host.runUntil(() -> !text(right.getWindow().getDecorView(), R.id.tvNext).endsWith("s"));
            right.findViewById(R.id.tvNext).performClick();
            if (i < 4) {
                awaitQuestion(home, i + 1);
                assertNull(withdrawDialog());
            }
        }
        host.runUntil(() -> withdrawDialog() != null);
        // The offer shows the current wallet in yuan.
        assertEquals(yuan(host.server.wallet(user)), text(withdrawDialog().getWindow().getDecorView(), R.id.tv_current_battery1));
        withdrawDialog().findView(R.id.fl_start_withdraw).performClick();
        // the mine tab asks a guest to log in first
        host.runUntil(() -> LoginHelper.INSTANCE.getLoginDialog() != null && LoginHelper.INSTANCE.getLoginDialog().isShowing());
        // Tapping withdraw closes the offer before the login dialog shows.
        assertNull(withdrawDialog());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGameOverWithoutItsDetailsStillShowsTheGameOverPage() {
        // With a daily count of 0, the first get_question already reports the game over.
        host.server.setDailyCount(0);
        // Nulls the game_over entry in every get_question response; the cast treats the response
        // body as a Map.
        host.server.alter("game/get_question", d -> {
            ((Map<String, Object>) d).put("game_over", null);
            return d;
        });
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity && ((MainActivity) host.top())
                .getSupportFragmentManager().findFragmentById(R.id.rl_game_over) instanceof GameOverFragment);
    }

    @Test
    public void theGameIsOverAfterTheDaysQuestions() {
        // One question a day, so the first right answer ends the day.
        host.server.setDailyCount(1);
        HomeFragment home = startAndPlay();
        StandInServer.User user = user();
        tapOption(home, host.server.pendingQuestion(user).answer);
        host.runUntil(() -> showing(AnswerRightDialog.class) != null);
        Dialog right = showing(AnswerRightDialog.class);
        host.runUntil(() -> !text(right.getWindow().getDecorView(), R.id.tvNext).endsWith("s"));
        right.findViewById(R.id.tvNext).performClick();

        FragmentActivity main = (FragmentActivity) host.top();
        host.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.rl_game_over) instanceof GameOverFragment);
        // Gives the game-over page time to fill its views.
        host.run(200);
        View over = main.getSupportFragmentManager().findFragmentById(R.id.rl_game_over).requireView();
        assertEquals("今日1首已全部猜完，明天再来吧", text(over, R.id.tvContent));
        // Money here is float toString of wallet/100: 25 gives "0.25元" but 100 gives "1.0元",
        // unlike yuan()'s fixed two decimals.
        assertEquals(host.server.wallet(user) / 100f + "元", text(over, R.id.tv_current_money));
        assertNotNull(AppPrefs.getGameOver(host.app));
    }

    @Test
    public void aFailedSubmitShowsNoAnswerDialog() {
        HomeFragment home = startAndPlay();
        StandInServer.User user = user();
        QuestionBank.Question q = host.server.pendingQuestion(user);
        // With the server down, the submit for the tapped option fails.
        host.server.stop();
        tapOption(home, (q.answer + 1) % q.options.size());
        host.runUntil(() -> ShadowToast.getLatestToast() != null);
        // Two more seconds make sure no answer dialog appears after the toast.
        host.run(2000);
        assertEquals("网络连接失败，请检查网络设置", AppHost.toastText());
        assertNull(showing(AnswerFailDialog.class));
        assertNull(showing(AnswerRightDialog.class));
    }

    // ---- steps

    /** Launcher to the guess tab, the first question loaded and "开始听歌" tapped on the first-music dialog. */
    private HomeFragment startAndPlay() {
        // Steps: launch, reach MainActivity, wait for the first-music dialog and question 1, then
        // tap the play button.
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        FragmentActivity main = (FragmentActivity) host.top();
        HomeFragment home = (HomeFragment) StartTest.shownFragment(main);
        host.runUntil(() -> home.getFirstMusicDialog() != null && home.getFirstMusicDialog().isShowing());
        awaitQuestion(home, 1);
        // No tone plays before the button is tapped.
        assertTrue(players.isEmpty() || !players.get(players.size() - 1).isPlaying());
        home.getFirstMusicDialog().findView(R.id.fl_start_music).performClick();
        // Lets the tap's effects run before the test continues.
        host.run(200);
        return home;
    }

    /** Waits until the home shows the n-th question the server handed out. */
    private void awaitQuestion(HomeFragment home, int n) {
        // The number label reads "第n首" for the n-th question, e.g. "第2首" after the first answer.
        host.runUntil(() -> text(home.requireView(), R.id.tv_current_num).equals("第" + n + "首"));
        host.run(200);
    }

    private void tapOption(HomeFragment home, int index) {
        RecyclerView list = home.requireView().findViewById(R.id.rv_question);
        // Scrolling makes the option's view holder exist; the wait lets layout create it before
        // the click.
        list.scrollToPosition(index);
        host.runUntil(() -> list.findViewHolderForAdapterPosition(index) != null);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /**
     * Several dialogs are LayoutDialogs, among them the double-reward one; the withdrawal offer is
     * the shown one holding the start-withdraw button.
     */
    private static LayoutDialog withdrawDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LayoutDialog && d.isShowing() && d.findViewById(R.id.fl_start_withdraw) != null) {
                return (LayoutDialog) d;
            }
        }
        return null;
    }

    /** A parameter of the last request of that kind. */
    private String lastParam(String part, String name) {
        String last = null;
        // Walks a snapshot of the log and keeps the last match; with no match, parse is given
        // null.
        for (String r : host.server.requests.toArray(new String[0])) {
            if (r.contains(part)) {
                last = r;
            }
        }
        return StandInServer.parse(last).get(name);
    }

    private StandInServer.User user() {
        return host.server.userByToken(AppPrefs.getDefaultToken(host.app));
    }

    private int count(String part) {
        int n = 0;
        // Holds the log's lock while iterating so additions cannot interleave with the count.
        synchronized (host.server.requests) {
            for (String r : host.server.requests) {
                if (r.contains(part)) {
                    n++;
                }
            }
        }
        return n;
    }

    private static Dialog showing(Class<? extends Dialog> cls) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so the most recently shown matching dialog wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (cls.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String yuan(int fen) {
        // Fen to yuan with two decimals: 125 becomes "1.25", 5 becomes "0.05".
        return String.format("%.2f", fen / 100f);
    }

    private static ShadowSoundPool sounds() {
        // The SoundPool is read from a private static field by reflection to check which sound
        // resources were played.
        SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "pool");
        return org.robolectric.Shadows.shadowOf(pool);
    }

    private static ShadowMediaPlayer shadowOf(MediaPlayer player) {
        return org.robolectric.Shadows.shadowOf(player);
    }
}
