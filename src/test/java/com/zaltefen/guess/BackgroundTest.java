package com.zaltefen.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaltefen.basic.utils.jg.DDJpushService;
import com.zaltefen.common.utils.AccountHelper;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.guess.activity.MainActivity;
import com.zaltefen.guess.activity.SplashActivity;
import com.zaltefen.guess.app.GlobalApplication;
import com.zaltefen.guess.getui.activity.InvokeActivity;
import com.zaltefen.guess.settings.MineFragment;
import com.zaltefen.standin.StandInServer;
import com.zaltefen.video.activity.RewardTextAdActivity;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 16-18: push, keep-alive and the reward page from a link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackgroundTest {

    /**
     * A new AppHost per test; its constructor resets GlobalApplication's static fields, so no test
     * sees another's splash time or keep-alive flag.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        AccountHelper.clearAccount();
        host.stop();
    }

    /**
     * Launches the MAIN/LAUNCHER activity and waits until MainActivity is in front: up to 400
     * steps of 50 ms on the app's clock, then up to 20 s of real time. The extra 500 ms (10 steps)
     * runs whatever the main screen schedules once it is shown.
     */
    private MainActivity startMain() {
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.run(500);
        return (MainActivity) host.top();
    }

    /**
     * True only when a log line for the tag has exactly this message; a tag with no logs gives
     * false.
     */
    private boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPushOpenedWithTheMineTypeOpensTheMineTab() {
        MainActivity main = startMain();
        // The registration line must carry the ID the push SDK reports for this app.
        assertTrue(logged("DDJPushMessageReceiver", "[onRegister] " + JPushInterface.getRegistrationID(host.app)));
        assertTrue(logged("DDJPushMessageReceiver", "[onConnected] true"));
        // The push service counts only if the app started it: settleStack moves each started
        // service into startedServices.
        assertTrue(host.startedServices.stream().anyMatch(s -> s instanceof DDJpushService));
        // The user logged in on an earlier run: the account the stand-in issued.
        StandInServer.User user = host.server.userByToken(AppPrefs.getDefaultToken(host.app));
        // Fully qualified because android.accounts.Account is imported for the sync test.
        com.zaltefen.common.utils.Account account = new com.zaltefen.common.utils.Account();
        account.uid = user.uid;
        account.token = user.token;
        account.name = user.name;
        AccountHelper.saveAccount(account);

        // The user opens a pushed notification whose extras name the mine type.
        host.app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE)
                .setPackage(host.app.getPackageName())
                .addCategory(host.app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_EVENT, JPushMessageReceiver.EVENT_NOTIFICATION_OPENED)
                .putExtra(JPushMessageReceiver.EXTRA_EXTRA, "{\"type\":\"4\"}"));
        host.run(500);

        // Same instance: the opened push switches the existing main screen's tab rather than
        // starting a new one.
        assertTrue(host.top() == main);
        assertTrue(StartTest.shownFragment(main) instanceof MineFragment);
    }

    @Test
    public void theKeepAliveNotificationsTapOpensTheSplash() throws Exception {
        startMain();
        // The app's sync account, with its periodic sync.
        Account[] accounts = AccountManager.get(host.app).getAccountsByType("com.zaltefen.guess.account.type");
        // Exactly one sync account of the app's type; its periodic sync period is read from the
        // first entry.
        assertEquals(1, accounts.length);
        assertEquals(host.app.getString(R.string.app_name), accounts[0].name);
        assertEquals(30L, ContentResolver.getPeriodicSyncs(accounts[0], "com.zaltefen.guess.account.provide").get(0).period);

        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification keepAlive = null;
        // Keeps the last notification with the keep-alive title; if there is none, keepAlive stays
        // null and the icon check throws.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if ("豆豆猜歌为您提供服务".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                keepAlive = n;
            }
        }
        assertEquals(R.mipmap.icon_logo, keepAlive.getSmallIcon().getResId());

        // The activity the PendingIntent starts is queued on the application and brought into the
        // task by settleStack during runUntil.
        keepAlive.contentIntent.send();
        host.runUntil(() -> host.top() instanceof SplashActivity);
    }

    @Test
    public void aWakeUpThroughInvokeActivityOrDDActivityMarksTheAppKeptAlive() {
        startMain();
        // False here because AppHost reset it, so only the wake-up below can set it.
        assertFalse(GlobalApplication.isKeepAlive);

        // Another app of the wake-up network starts the app's InvokeActivity.
        host.start(new Intent().setClassName(host.app, InvokeActivity.class.getName()));
        host.run(200);

        assertTrue(GlobalApplication.isKeepAlive);

        // The push network wakes it through the action DDActivity declares.
        GlobalApplication.isKeepAlive = false;
        Intent wake = new Intent("cn.jpush.android.intent.DActivity").addCategory(host.app.getPackageName());
        // The action and category resolve through the manifest, so the test follows what the
        // manifest declares rather than naming the class.
        ResolveInfo info = host.app.getPackageManager().resolveActivity(wake, 0);
        // host.start needs a component: it loads the class by name and looks up its launch mode.
        host.start(wake.setClassName(host.app, info.activityInfo.name));
        host.run(200);

        assertTrue(GlobalApplication.isKeepAlive);
    }

    @Test
    public void aWakeUpWhileAwayLetsTheReturnSkipTheSplash() {
        MainActivity main = startMain();
        host.leave();
        host.run(1000);
        // 31 s away by the wall clock, which the app reads
        ReflectionHelpers.setStaticField(GlobalApplication.class, "lastSplashTime", System.currentTimeMillis() - 31000);
        // The wake-up network starts InvokeActivity while the app is away; it finishes at once.
        Robolectric.buildActivity(InvokeActivity.class).setup().pause().stop().destroy();
        host.run(500);
        host.comeBack();
        host.run(1000);
        // The same MainActivity instance is back in front, with no splash started over it.
        assertTrue(host.top() == main);
    }

    @Test
    public void anAdTappedBeforeTheCountdownEndsClosesThePageWithoutTheReward() {
        // Set before startMain, so the reward page's timers run on the TestScheduler and advance
        // with the host's steps.
        host.rxOnAppClock();
        startMain();
        StandInServer.User user = host.server.userByToken(AppPrefs.getDefaultToken(host.app));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(host.app.getString(R.string.scheme) + "://reward?close_time=3&scene=text_ad"))
                .setClassName(host.app, RewardTextAdActivity.class.getName());
        // The container is read right after setup; its ad child is added later, as the app's clock
        // runs.
        ViewGroup container = host.start(link).findViewById(R.id.rl_ad_container);
        host.runUntil(() -> container.getChildCount() == 1);
        // The tap comes before the 3 s countdown ends.
        container.getChildAt(0).performClick();
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.run(5000);
        assertEquals(0, host.server.adTaskCompletions(user, "text_ad"));
    }

    @Test
    public void theSchemeLinkRunsTheCountdownAndNotifiesTheStandIn() {
        host.rxOnAppClock();
        startMain();
        StandInServer.User user = host.server.userByToken(AppPrefs.getDefaultToken(host.app));

        // A link with the app's scheme, opened elsewhere: the system finds the app's page for it.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse(host.app.getString(R.string.scheme) + "://reward?close_time=3&scene=text_ad"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving with CATEGORY_BROWSABLE checks that the manifest lets links open this page.
        ResolveInfo page = host.app.getPackageManager().resolveActivity(link, 0);
        link.setClassName(page.activityInfo.packageName, page.activityInfo.name);
        RewardTextAdActivity reward = (RewardTextAdActivity) host.start(link);
        TextView time = reward.findViewById(R.id.tv_time);
        // close_time=3 shows as the countdown's first value right after setup.
        assertEquals("3秒", time.getText().toString());

        ViewGroup container = reward.findViewById(R.id.rl_ad_container);
        // A width above zero means layout has run, so the width comparison below is meaningful.
        host.runUntil(() -> container.getChildCount() == 1 && container.getChildAt(0).getWidth() > 0);
        assertEquals(container.getWidth(), container.getChildAt(0).getWidth());
        assertEquals(View.VISIBLE, container.getVisibility());

        // With 1 s left, neither a tap on the timer nor Back may close the page or report
        // completion.
        host.runUntil(() -> "1秒".equals(time.getText().toString()));
        time.performClick();
        reward.onBackPressed();
        host.run(100);
        assertFalse(reward.isFinishing());
        assertEquals(0, host.server.adTaskCompletions(user, "text_ad"));

        host.runUntil(() -> host.server.adTaskCompletions(user, "text_ad") == 1);
        // After the end the timer shows no text, and a tap on it closes the page back to
        // MainActivity.
        assertEquals("", time.getText().toString());
        time.performClick();
        host.runUntil(() -> host.top() instanceof MainActivity);
    }
}
