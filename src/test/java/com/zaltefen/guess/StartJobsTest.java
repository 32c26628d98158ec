/*
 * Follows the app from the launcher: splash, the privacy dialog in audit theme, main tab switching
 * with its icons, the update check and download, and the tab a push or a page names. toMain
 * launches and waits for MainActivity plus 500 ms of app time. loggedIn saves an account for the
 * token the server issued at start, with no login event, so only taps made after it see a
 * logged-in user. Request checks go through asked, which scans the server's request log while
 * holding its lock. find and privacyDialogsShown inspect the view tree and every dialog shown so
 * far.
 */
package com.zaltefen.guess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltefen.basic.dialog.AppInstallDialog;
import com.zaltefen.basic.dialog.PrivacyDialog;
import com.zaltefen.basic.utils.FileUtils;
import com.zaltefen.basic.utils.webview.WebAppInterface;
import com.zaltefen.common.utils.Account;
import com.zaltefen.common.utils.AccountHelper;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.datasdk.app.ApiClient;
import com.zaltefen.guess.activity.DDWebViewActivity;
import com.zaltefen.guess.activity.MainActivity;
import com.zaltefen.guess.activity.SplashActivity;
import com.zaltefen.guess.app.AppConfigStore;
import com.zaltefen.guess.app.GlobalApplication;
import com.zaltefen.guess.settings.HomeFragment;
import com.zaltefen.guess.settings.MineFragment;
import com.zaltefen.guess.settings.PkHomeFragment;
import com.zaltefen.guess.settings.RankingFragment;
import com.zaltefen.guess.services.UpdateAppService;
import com.zaltefen.login.LoginHelper;
import com.zaltefen.standin.StandInServer;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Jobs 1-3: app start, splash, the main tabs and the update check, from the launcher. The app package
 * is instrumented so that GlobalApplication's System.currentTimeMillis() reads the app's clock that
 * AppHost steps (the splash after 30 s in the background).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zaltefen.guess.app")
public class StartJobsTest {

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

    private MainActivity toMain() {
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.run(500);
        return (MainActivity) host.top();
    }

    private static Fragment shown(MainActivity main) {
        return StartTest.shownFragment(main);
    }

    private static int icon(ImageView view) {
        // The drawable resource each icon was created from, compared with R.drawable ids to tell
        // selected icons from plain ones.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static boolean loginAsked() {
        Dialog dialog = LoginHelper.INSTANCE.getLoginDialog();
        // No dialog yet counts as not asked.
        return dialog != null && dialog.isShowing();
    }

    /** The account the stand-in issued at main/start, kept as a logged-in account (a login on an earlier run). */
    private void loggedIn() {
        StandInServer.User user = host.server.userByToken(AppPrefs.getDefaultToken(host.app));
        Account account = new Account();
        account.uid = user.uid;
        account.token = user.token;
        account.name = user.name;
        AccountHelper.saveAccount(account);
    }

    private boolean asked(String... parts) {
        // The list is locked while iterating, as the server may append to it during the scan.
        synchronized (host.server.requests) {
            for (String query : host.server.requests) {
                boolean all = true;
                for (String part : parts) {
                    // A request matches only if it contains every part, e.g. asked("mod=main",
                    // "ac=update", "type=2") needs all three in one query; with no parts any
                    // recorded request matches.
                    all &= query.contains(part);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first in child order, checking the view itself first, so the first matching view is
     * returned, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int privacyDialogsShown() {
        int n = 0;
        // Counts every PrivacyDialog shown during the test, including ones since closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            n += dialog instanceof PrivacyDialog ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theLauncherReachesMainAndEachTabShowsItsFragment() {
        MainActivity main = toMain();

        assertEquals("official", GlobalApplication.umeng_channel);
        // The stored random number must lie between 1 and 20.
        int seed = AppPrefs.getRandomNum(host.app);
        assertTrue(seed >= 1 && seed <= 20);
        assertTrue(shown(main) instanceof HomeFragment);
        // Outside audit theme the rank tab is hidden and the mine tab shown.
        assertEquals(View.GONE, main.findViewById(R.id.v_rank).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_mine).getVisibility());
        assertEquals(R.drawable.icon_home_guess_p, icon(main.mIvGuess));

        main.findViewById(R.id.v_pk).performClick();
        host.run(300);
        assertTrue(shown(main) instanceof PkHomeFragment);
        assertEquals(R.drawable.icon_home_pk_p, icon(main.mIvPK));
        assertEquals(R.drawable.icon_home_guess, icon(main.mIvGuess));

        // The mine tab asks logged-out users to log in and leaves the PK fragment shown.
        main.findViewById(R.id.v_mine).performClick();
        host.run(300);
        assertTrue(loginAsked());
        assertTrue(shown(main) instanceof PkHomeFragment);
        LoginHelper.INSTANCE.getLoginDialog().dismiss();

        loggedIn();
        main.findViewById(R.id.v_mine).performClick();
        host.run(300);
        assertTrue(shown(main) instanceof MineFragment);
        assertEquals(R.drawable.icon_home_mine_p, icon(main.mIvMine));
        assertEquals(R.drawable.icon_home_pk, icon(main.mIvPK));

        main.findViewById(R.id.v_guess).performClick();
        host.run(300);
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(R.drawable.icon_home_mine, icon(main.mIvMine));
        assertEquals(R.drawable.icon_home_guess_p, icon(main.mIvGuess));
    }

    @Test
    public void auditModeShowsThePrivacyDialogOnceAndSwapsTheTabs() {
        // Theme 1 puts the app in audit mode, where the privacy dialog appears over the splash.
        host.server.setTheme(1);
        host.launch();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(host.top() instanceof SplashActivity);

        TextView text = privacy.findViewById(R.id.tv_private_des);
        Spanned spanned = (Spanned) text.getText();
        String[] pages = {"page/agreement.html", "page/privacy.html"};
        // Exactly two links, in the order agreement then privacy; each opens its page and back
        // returns to the splash with the dialog still showing.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            host.runUntil(() -> host.top() instanceof DDWebViewActivity);
            host.run(300);
            WebView web = find(host.top().getWindow().getDecorView(), WebView.class);
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(host.server.baseUrl() + pages[i]));
            host.top().onBackPressed();
            host.runUntil(() -> host.top() instanceof SplashActivity);
            assertTrue(privacy.isShowing());
        }

        // Accepting opens main with the tabs swapped: rank visible, mine hidden, and a different
        // guess icon.
        privacy.findViewById(R.id.tv_private_know).performClick();
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.run(500);
        MainActivity main = (MainActivity) host.top();
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_rank).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.v_mine).getVisibility());
        assertEquals(R.drawable.icon_home_guess1_p, icon(main.mIvGuess));

        // The rank tab asks logged-out users to log in too, then opens once an account is saved.
        main.findViewById(R.id.v_rank).performClick();
        host.run(300);
        assertTrue(loginAsked());
        LoginHelper.INSTANCE.getLoginDialog().dismiss();
        loggedIn();
        main.findViewById(R.id.v_rank).performClick();
        host.run(300);
        assertTrue(shown(main) instanceof RankingFragment);
        assertEquals(R.drawable.icon_home_rank_p, icon(main.mIvRank));

        // Back after 30 s away: the splash again, without the dialog. Back within 30 s of that splash: none.
        host.leave();
        // Thirty seconds away brings the splash back; the count of one privacy dialog shows the
        // second splash did not show it again.
        host.run(30000);
        host.comeBack();
        host.runUntil(() -> host.top() instanceof SplashActivity);
        host.runUntil(() -> host.top() instanceof MainActivity);
        assertEquals(1, privacyDialogsShown());
        host.leave();
        // Three seconds away, within 30 s of that splash, leaves main on top.
        host.run(3000);
        host.comeBack();
        host.run(1000);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void aNewerVersionOnTheServerEndsInTheInstallDialog() throws Exception {
        AppPrefs.setFirstMusic(host.app, true);   // the first music was played on an earlier run
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = "a newer build of the app".getBytes("UTF-8");
        host.server.offerUpdate("1.0.7", apk);
        MainActivity main = toMain();

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Storage permission is asked with request code 17; the test grants it and delivers the
        // result itself, since nothing else would.
        assertEquals(17, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(17, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AppInstallDialog && ShadowDialog.getLatestDialog().isShowing());
        // The update request is sent with type=2, and the file is downloaded before the dialog
        // opens.
        assertTrue(asked("mod=main", "ac=update", "type=2"));
        assertTrue(host.visibleTexts().contains("新版本 1.0.7"));
        File file = new File(FileUtils.getApkDir() + "1.0.7.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // Tapping install starts a view Intent for an APK whose data ends with the version's file
        // name.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_app_install).performClick();
        host.run(100);
        Intent install = host.startedElsewhere.get(host.startedElsewhere.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/1.0.7.apk"));
    }

    @Test
    public void anUpdateFileTheServerLacksIsNotTakenForTheApk() throws Exception {
        AppPrefs.setFirstMusic(host.app, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.server.offerUpdate("1.0.7", new byte[16]);
        // The file is missing on the server, so the update service stops itself, the downloading
        // flag is clear and no install dialog follows.
        host.server.dropUpdateFile();
        MainActivity main = toMain();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(host.app).grantPermissions(storage);
        main.onRequestPermissionsResult(17, storage, new int[]{PackageManager.PERMISSION_GRANTED});

        host.runUntil(() -> host.startedServices.stream().anyMatch(s -> s instanceof UpdateAppService && shadowOf(s).isStoppedBySelf()));
        assertFalse(AppConfigStore.apkDownloading);
        host.run(300);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppInstallDialog);
    }

    @Test
    public void withoutASplashAdMainOpensAfterTheWait() {
        // With no splash ad, the splash stays 1.5 s after the ad request with an empty ad
        // container, then gives way to main.
        host.server.setSplashAd(false);
        host.launch();
        host.runUntil(() -> asked("ac=get_ad", "type=splash"));
        host.run(1500);
        assertTrue(host.top() instanceof SplashActivity);
        FrameLayout ads = host.top().findViewById(R.id.adContainer);
        assertEquals(0, ads.getChildCount());
        host.runUntil(() -> host.top() instanceof MainActivity);
    }

    @Test
    public void aFailedStartRequestStillOpensMain() throws Exception {
        int closed;
        // Binding port 0 takes a free port and closing it leaves nothing listening there, so the
        // start request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        host.server.setTheme(1);
        // With the start request failing, the audit theme set on the server never arrives: no
        // privacy dialog and themeAudit false.
        ApiClient.resetBaseUrl("http://127.0.0.1:" + closed + "/");
        MainActivity main = toMain();

        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(0, privacyDialogsShown());
        assertFalse(GlobalApplication.getGlobalApp().themeAudit);
    }

    @Test
    public void aStartAnswerWithoutConfigStillOpensMain() {
        // The start answer's data is replaced with null; main must still open on the home
        // fragment.
        host.server.alter("main/start", datas -> null);
        assertTrue(shown(toMain()) instanceof HomeFragment);
    }

    @Test
    public void theTabExtraFromThePushAndThePageOpensTheTabItNames() {
        MainActivity main = toMain();
        loggedIn();

        // The push: mine, a tab the app lacks (invite), home through the invite message.
        push("4");
        host.run(500);
        // Each push is handled by the same MainActivity instance rather than a new one.
        assertTrue(host.top() == main && shown(main) instanceof MineFragment);
        push("3");
        host.run(500);
        assertTrue(shown(main) instanceof MineFragment);
        push("2");
        host.run(500);
        assertTrue(shown(main) instanceof HomeFragment);

        // The page's backHome: mine, home, a tab the app lacks (small video).
        String[] tabs = {"mine", "home", "smallvideo"};
        Class<?>[] expected = {MineFragment.class, HomeFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // Each pass opens a new about page from main, since the previous one closed on
            // backHome.
            DDWebViewActivity.Companion.start(main, host.server.baseUrl() + "page/about.html", "");
            host.runUntil(() -> host.top() instanceof DDWebViewActivity);
            WebView web = find(host.top().getWindow().getDecorView(), WebView.class);
            WebAppInterface bridge = (WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
            bridge.doAction("{\"action\":1010,\"data\":{\"tab\":\"" + tabs[i] + "\"}}", "1");
            host.runUntil(() -> host.top() == main);
            host.run(300);
            // The tab name is the assertion message, so a failure names the tab that went wrong.
            assertTrue(tabs[i], expected[i].isInstance(shown(main)));
        }
    }

    /** The user opens a pushed notification whose extras name this type (delivered by the JPush stand-in). */
    private void push(String type) {
        // Package and category are both the app's package so only the app's receiver gets it; the
        // extras mark a notification opened and carry the type as JSON.
        host.app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE)
                .setPackage(host.app.getPackageName())
                .addCategory(host.app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_EVENT, JPushMessageReceiver.EVENT_NOTIFICATION_OPENED)
                .putExtra(JPushMessageReceiver.EXTRA_EXTRA, "{\"type\":\"" + type + "\"}"));
    }
}
