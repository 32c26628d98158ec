/*
 * Exercises MusicService through the guess screen and through broadcast commands, and TogetherAd's
 * splash flow with providers replaced by counting or failing ones. setUp registers a
 * ShadowMediaPlayer create listener, so every MediaPlayer the app creates lands in players;
 * player() returns the shadow of the newest one, or null before any exists. The ad tests register
 * providers under "gdt" and "csj" and set the server's network list before launch. They then watch
 * the splash container and the activity stack, with time advanced by host.run and host.runUntil.
 */
package com.zaltefen.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbetia.togetherad.core.TogetherAd;
import com.zalbetia.togetherad.core.custom.flow.DefaultImageLoader;
import com.zalbetia.togetherad.core.listener.SplashListener;
import com.zalbetia.togetherad.placeholder.PlaceholderAdProvider;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.datasdk.model.Music;
import com.zaltefen.guess.AppHost;
import com.zaltefen.guess.R;
import com.zaltefen.guess.activity.MainActivity;
import com.zaltefen.guess.activity.SplashActivity;
import com.zaltefen.music.service.MusicService;
import com.zaltefen.standin.QuestionBank;
import com.zaltefen.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Issue 6, the app's own feature classes: the music service the guess screen drives with its
 * commands, and TogetherAd's splash helper walking the server's ad list.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicAndAdsTest {

    private AppHost host;
    /**
     * Filled in creation order by the create listener; the last entry is the player in use.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private ShadowMediaPlayer player() {
        return players.isEmpty() ? null : shadowOf(players.get(players.size() - 1));
    }

    @Test
    public void theGuessScreensSongPlaysPausesWhenTheUserLeavesAndResumesOnReturn() {
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        StandInServer.User user = host.server.userByToken(AppPrefs.getDefaultToken(host.app));
        // Waits for an unanswered question on the server and a filled question list before taking
        // the latest dialog as the first-music prompt.
        host.runUntil(() -> host.server.pendingQuestion(user) != null
                && host.top().<ViewGroup>findViewById(R.id.rv_question).getChildCount() > 0);
        QuestionBank.Question song = host.server.pendingQuestion(user);
        assertTrue(song.isSong());

        // The first-music prompt: its button starts the song.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.fl_start_music).performClick();
        host.runUntil(() -> player() != null && player().getState() == ShadowMediaPlayer.State.STARTED);
        // The source must be the server's audio path for this question: baseUrl + "audio/" + id +
        // ".wav".
        assertEquals(DataSource.toDataSource(host.server.baseUrl() + "audio/" + song.id + ".wav"), player().getDataSource());

        host.run(400);
        host.leave();
        host.run(50);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        int at = players.get(players.size() - 1).getCurrentPosition();
        // After 400 ms of play, at least 300 ms of position shows the song really ran before
        // leaving paused it.
        assertTrue(at >= 300);
        // Stays away 3 s; the position check after the return tells a resume from a fresh start.
        host.run(3000);

        host.comeBack();
        host.run(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        // Resumed where it paused, not started again.
        assertTrue(players.get(players.size() - 1).getCurrentPosition() > at);
    }

    @Test
    public void aPauseBeforeTheSongIsReadyKeepsItSilentUntilResume() {
        // A one-element array lets the anonymous connection hand the bound service out; it is set
        // once the bind runs during host.run(50).
        MusicService[] service = new MusicService[1];
        host.app.bindService(new Intent(host.app, MusicService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((MusicService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        host.run(50);
        // Gives the service a track whose address is the server's audio/s01.wav.
        service[0].setCurrentMusic(new Music("", host.server.baseUrl() + "audio/s01.wav", 0, 0, 0, 0, "t", "r", null, -1));

        // An answer tapped as the song arrives: the pause comes before the player is ready.
        MusicCommandsKt.sendCommand(BroadcastActions.INSTANCE.play());
        // Play and pause are sent with no run between them. After 200 ms the player must be
        // prepared but not started, and a later resume alone starts it.
        MusicCommandsKt.sendCommand(BroadcastActions.INSTANCE.pause());
        host.run(200);
        assertEquals(ShadowMediaPlayer.State.PREPARED, player().getState());

        MusicCommandsKt.sendCommand(BroadcastActions.INSTANCE.resume());
        host.run(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    /** A network that answers every splash request after the given time, with a failure (no fill). */
    static class FailingProvider extends PlaceholderAdProvider {
        /**
         * How long after a request onAdFailed is posted on the main looper; requests counts
         * showSplashAd calls.
         */
        final long delay;
        int requests;

        FailingProvider(long delay) {
            super("failing", 0xff000000);
            this.delay = delay;
        }

        @Override
        public void showSplashAd(Activity activity, String adProviderType, String pid, ViewGroup container, SplashListener listener) {
            requests++;
            listener.onAdStartRequest(adProviderType);
            // Reports the start at once and the failure only after delay, so the splash sees a
            // request that ends with no fill.
            new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdFailed(adProviderType, "no fill"), delay);
        }
    }

    /** The stand-in network, counting its splash requests. */
    static class CountingProvider extends PlaceholderAdProvider {
        int requests;

        CountingProvider() {
            // theSplashMovesToTheNextNetwork waits for this same name as text in the ad container.
            super("穿山甲 CSJ", 0xff3a7bd5);
        }

        @Override
        public void showSplashAd(Activity activity, String adProviderType, String pid, ViewGroup container, SplashListener listener) {
            requests++;
            // Counts the call, then lets PlaceholderAdProvider show its ad as usual.
            super.showSplashAd(activity, adProviderType, pid, container, listener);
        }
    }

    /**
     * Checks only the container's direct children, matching by substring.
     */
    private static boolean shows(ViewGroup container, String text) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextView
                    && ((TextView) container.getChildAt(i)).getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSplashMovesToTheNextNetworkOfTheServersListWhenOneFails() {
        // With gdt failing after 100 ms, each provider must be asked exactly once, csj after gdt's
        // failure.
        host.server.setAdNetworks(101, 105);
        FailingProvider gdt = new FailingProvider(100);
        CountingProvider csj = new CountingProvider();
        TogetherAd.INSTANCE.addProvider("gdt", () -> gdt);
        TogetherAd.INSTANCE.addProvider("csj", () -> csj);

        Activity splash = host.launch();
        ViewGroup container = splash.findViewById(R.id.adContainer);
        host.runUntil(() -> shows(container, "穿山甲 CSJ"));
        assertEquals(1, gdt.requests);
        assertEquals(1, csj.requests);
        host.runUntil(() -> host.top() instanceof MainActivity);
    }

    @Test
    public void theSplashGivesUpWhenTheFetchTimeRunsOutAndIgnoresALateFailure() {
        host.server.setAdNetworks(101, 105);
        // A shorter limit than the app's 20 s keeps the test short; the rule is the same.
        long limit = 3000;
        // gdt fails only at 7000 ms, well past the 3000 ms fetch limit, so the limit and not the
        // failure ends the splash.
        TogetherAd.INSTANCE.setMaxFetchDelay(limit);
        FailingProvider gdt = new FailingProvider(limit + 4000);
        CountingProvider csj = new CountingProvider();
        TogetherAd.INSTANCE.addProvider("gdt", () -> gdt);
        TogetherAd.INSTANCE.addProvider("csj", () -> csj);

        host.launch();
        host.runUntil(() -> gdt.requests == 1);
        // 2000 ms after the request, still under the limit, the splash must be in front.
        host.run(limit - 1000);
        assertTrue(host.top() instanceof SplashActivity);

        host.runUntil(() -> host.top() instanceof MainActivity);
        Activity main = host.top();
        // 3 s more passes gdt's late failure at 7000 ms; it must neither ask csj nor move the app
        // off this main screen.
        host.run(3000);
        assertEquals(0, csj.requests);
        assertEquals(main, host.top());
    }

    @Test
    public void anAdImageWithoutAnAddressDoesNotCrashTheApp() throws Exception {
        new DefaultImageLoader().loadImage(host.app, new ImageView(host.app), "");
        // A real sleep gives work on other threads time to run, and host.run then lets the looper
        // handle anything posted back.
        Thread.sleep(1000);
        host.run(100);
        // A crash on any thread would show up under the JPush tag as a log starting with "crash in
        // thread"; none may appear.
        assertFalse(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.startsWith("crash in thread")));
    }
}
