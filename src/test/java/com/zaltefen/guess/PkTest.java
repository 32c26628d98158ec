/*
 * Drives the PK battle through the app's own screens, with AppHost owning the app, its stepped
 * clock and the local server whose request log and per-user match state the tests read back.
 * openPk launches the app, taps through the PK tab and the first-music dialog, and sets the user
 * field that every later server lookup needs, so it must run first. awaitRound then blocks until
 * the round's question, rows and a fresh "10s" countdown are shown. Tests click rows and count
 * submit_answer requests through submits. The MediaPlayer create listener collects each player the
 * app builds so round 1 can inspect the newest one.
 */
package com.zaltefen.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltefen.common.utils.AccountHelper;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.guess.activity.MainActivity;
import com.zaltefen.guess.activity.PKActivity;
import com.zaltefen.guess.activity.PKOverActivity;
import com.zaltefen.standin.Game;
import com.zaltefen.standin.QuestionBank;
import com.zaltefen.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Job 7: the PK battle against the stand-in's robot, from the PK tab to the result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PkTest {

    private AppHost host;
    private StandInServer.User user;
    /**
     * Filled by the create listener in setUp in creation order, so the last element is the player
     * made most recently.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears any saved account before the host is built, so each test starts logged out.
        AccountHelper.clearAccount();
        host = new AppHost();
        host.rxOnAppClock();
        // Registered before any launch so that no player the app creates is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aMatchFromThePkTabEndsOnTheResultScreenWithTheServersScores() {
        openPk();
        List<String> loading = host.visibleTexts();
        // The same Match object is read again after each round and on the result screen, so its
        // scores are expected to follow the server's updates to it.
        Game.Match match = host.server.pkMatch(user);
        assertTrue(loading.toString(), loading.contains(user.name) && loading.contains(match.robotName));

        // Five rounds is what the result checks below assume: 4 right answers for 80 points.
        for (int round = 1; round <= 5; round++) {
            awaitRound(round);
            QuestionBank.Question q = host.server.pkQuestion(user);
            if (round == 1) {
                // the round's song plays, pauses while the user is away and plays on when they come back
                MediaPlayer player = players.get(players.size() - 1);
                assertEquals(DataSource.toDataSource(host.server.baseUrl() + "audio/" + q.id + ".wav"),
                        Shadows.shadowOf(player).getDataSource());
                assertTrue(player.isPlaying());
                host.leave();
                host.run(50);
                assertFalse(player.isPlaying());
                host.comeBack();
                host.run(50);
                assertTrue(player.isPlaying());
            }
            // Each round but the third picks the answer row; round 3 picks two rows on, e.g.
            // answer 1 of 4 options gives row 3, which is the one wrong answer behind the "4"
            // count and 80 points asserted at the end.
            int pick = round == 3 ? (q.answer + 2) % q.options.size() : q.answer;
            row(pick).performClick();
            // Effectively final copy of the loop counter for the lambda.
            int r = round;
            // The submit count must reach the round number, so each round adds exactly one
            // submit_answer request.
            host.runUntil(() -> submits() == r);
            // After the fifth answer the result screen replaces the round, so marks and scores are
            // checked only for rounds 1 to 4.
            if (round < 5) {
                // my mark on the row I chose, the robot's on its row, the scores the server gave
                int robotPick = round % 2 == 1 ? q.answer : (q.answer + 1) % q.options.size();
                host.runUntil(() -> mark(pick, R.id.img_mine) && mark(robotPick, R.id.img_robot));
                // Exactly one mark of each kind among the laid-out rows, so no mark from an
                // earlier round remains.
                assertEquals(1, marks(R.id.img_mine));
                assertEquals(1, marks(R.id.img_robot));
                assertEquals(String.valueOf(match.meScore), text(R.id.tv_me_score));
                assertEquals(String.valueOf(match.robotScore), text(R.id.tv_robot_score));
            }
        }

        host.runUntil(() -> host.top() instanceof PKOverActivity);
        assertEquals(80, match.meScore);
        assertEquals(60, match.robotScore);
        assertEquals("胜 利", text(R.id.tv_pk_result));
        assertEquals("80", text(R.id.tv_question_score));
        assertEquals("4", text(R.id.tv_question_count));

        // "Again" must start a new match: the server hands out a different Match object for the
        // same user.
        host.top().findViewById(R.id.tv_again_pk).performClick();
        host.runUntil(() -> host.top() instanceof PKActivity && host.server.pkMatch(user) != match);
        host.top().onBackPressed();
        host.runUntil(() -> host.top() instanceof MainActivity);
    }

    @Test
    public void aRoundWithNoAnswerSubmitsTheFirstRowWhenTheTenSecondsRunOut() {
        openPk();
        awaitRound(1);
        // Each round's countdown starts at ten seconds.
        assertEquals("10s", text(R.id.tv_pk_time));

        // After 9.5 s nothing is sent and "1s" shows; 500 ms more ends the countdown and one
        // submit follows on its own.
        host.run(9500);
        assertEquals(0, submits());
        assertEquals("1s", text(R.id.tv_pk_time));
        host.run(500);
        host.runUntil(() -> submits() == 1);
        assertEquals("0s", text(R.id.tv_pk_time));
        // The progress bar's private "progress" field is read by reflection and must be full when
        // time runs out.
        assertEquals(100f, (float) ReflectionHelpers.getField(host.top().findViewById(R.id.pb_time), "progress"), 0f);
        // answer_id=0 is the first row, sent when the user picked nothing.
        assertTrue(lastSubmit().contains("answer_id=0"));
        Game.Match match = host.server.pkMatch(user);
        // Waits for the robot's score to appear before comparing the user's, since both come from
        // the same reply.
        host.runUntil(() -> text(R.id.tv_robot_score).equals(String.valueOf(match.robotScore)));
        assertEquals(String.valueOf(match.meScore), text(R.id.tv_me_score));

        awaitRound(2);
    }

    @Test
    public void leavingMidRoundSubmitsNothingMore() {
        openPk();
        awaitRound(1);
        // Three seconds into round 1 a row is tapped and back is pressed in the same step, with no
        // host.run between them; ten more seconds, longer than the countdown, must still show no
        // submit.
        host.run(3000);
        row(1).performClick();
        host.top().onBackPressed();
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.run(10000);
        assertEquals(0, submits());
    }

    @Test
    public void leavingJustAfterTheLastAnswerStaysOnMain() {
        // A single-round match, so the first answer is also the last.
        host.server.setPkRounds(1);
        openPk();
        awaitRound(1);
        // The user's mark shows once the answer has gone through; back is pressed before the
        // result screen can open.
        host.runUntil(() -> marks(R.id.img_mine) == 1);
        host.top().onBackPressed();
        host.runUntil(() -> host.top() instanceof MainActivity);
        // Three seconds later main must still be on top, so no result screen opened over it.
        host.run(3000);
        assertTrue(host.top() instanceof MainActivity);
    }

    // ---- the user's steps

    /** Launches the app, opens the PK tab and taps its start: PKActivity shows the loading screen. */
    private void openPk() {
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.run(500);
        // The server user is found by the token the app saved, so match and question lookups refer
        // to the app's own session.
        user = host.server.userByToken(AppPrefs.getDefaultToken(host.app));
        host.top().findViewById(R.id.v_pk).performClick();
        host.run(200);
        host.top().findViewById(R.id.tv_to_pk).performClick();
        host.runUntil(() -> host.top() instanceof PKActivity);
        // "开始听歌" on the first-music dialog over the PK screen
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.fl_start_music).performClick();
        // The loading screen is ready when the server holds a match for the user and the robot's
        // name view exists and is shown.
        host.runUntil(() -> host.server.pkMatch(user) != null && host.top().findViewById(R.id.tv_name_robot) != null
                && host.top().findViewById(R.id.tv_name_robot).isShown());
    }

    /** Waits until the round's question is on screen with its rows and the countdown has begun. */
    private void awaitRound(int round) {
        // The "10s" check makes sure the countdown of this round has begun, not that the previous
        // round's screen is still up.
        host.runUntil(() -> host.top() instanceof PKActivity && host.server.pkMatch(user).round == round
                && host.top().findViewById(R.id.rl_game_loading).getVisibility() == View.GONE
                && rows().getChildCount() > 0 && "10s".equals(text(R.id.tv_pk_time)));
    }

    /** Whether the row shows the mark (img_mine or img_robot). */
    private boolean mark(int position, int id) {
        // A holder is null when that adapter position is not laid out, which counts as no mark
        // rather than failing.
        RecyclerView.ViewHolder holder = rows().findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int marks(int id) {
        int n = 0;
        // Counts over the laid-out child rows only, not over every adapter position.
        for (int i = 0; i < rows().getChildCount(); i++) {
            n += rows().getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    private RecyclerView rows() {
        return host.top().findViewById(R.id.rv_question);
    }

    private View row(int position) {
        // Assumes the row at this position is laid out.
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private int submits() {
        int n = 0;
        // Iterates a copy taken by toArray, so requests the server adds meanwhile don't disturb
        // the loop.
        for (String q : host.server.requests.toArray(new String[0])) {
            if (q.contains("mod=pk") && q.contains("ac=submit_answer")) {
                n++;
            }
        }
        return n;
    }

    private String lastSubmit() {
        String last = null;
        for (String q : host.server.requests.toArray(new String[0])) {
            if (q.contains("mod=pk") && q.contains("ac=submit_answer")) {
                // Later matches overwrite earlier ones, so the last submit is returned, or null if
                // none was sent.
                last = q;
            }
        }
        return last;
    }
}
