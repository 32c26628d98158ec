/*
 * Exercises settings, feedback, the about web page with its JavaScript bridge, and the manual
 * update, all through the app's screens hosted by AppHost. startLoggedIn reaches main, saves an
 * account built from the server's user for the app's token and posts a LoginEvent; openSettings
 * and openAbout build on it, so each test using them has user set. Bridge tests call the
 * WebAppInterface the app registered as "Android" directly, as page script would, and read the
 * app's answer from the last JavaScript the shadow WebView evaluated. Update tests have the server
 * offer a version and inspect the install Intent caught in host.startedElsewhere.
 */
package com.zaltefen.guess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltefen.basic.dialog.AppInstallDialog;
import com.zaltefen.basic.utils.PathUtils;
import com.zaltefen.basic.utils.rxutils.LoginEvent;
import com.zaltefen.basic.utils.rxutils.RxFlowableBus;
import com.zaltefen.basic.utils.webview.WebAppInterface;
import com.zaltefen.common.utils.Account;
import com.zaltefen.common.utils.AccountHelper;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.guess.activity.DDWebViewActivity;
import com.zaltefen.guess.activity.FeedbackActivity;
import com.zaltefen.guess.activity.MainActivity;
import com.zaltefen.guess.activity.SetActivity;
import com.zaltefen.guess.settings.HomeFragment;
import com.zaltefen.guess.settings.MineFragment;
import com.zaltefen.guess.settings.SettingFragment;
import com.zaltefen.standin.StandInServer;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-13: settings, feedback, the web page with its JS bridge, the manual update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppHost host;
    private StandInServer.User user;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        AccountHelper.clearAccount();
    }

    @After
    public void tearDown() {
        // Cleared again on the way out so the saved account does not carry into the next test.
        AccountHelper.clearAccount();
        host.stop();
    }

    /** The launcher to the main screen, then the user logged in: the account saved as the app saves it. */
    private void startLoggedIn() {
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.run(500);
        // The account is built from the server's record for the token the app got at start, so
        // server-side checks such as sceneCredited match this user.
        user = host.server.userByToken(AppPrefs.getDefaultToken(host.app));
        Account account = new Account();
        account.uid = user.uid;
        account.token = user.token;
        account.name = user.name;
        account.avatar = user.avatar;
        // The avatar URL is stored in both avatar fields.
        account.head_url = user.avatar;
        AccountHelper.saveAccount(account);
        // Posted after the save, so listeners that react to a login find the account already
        // stored.
        RxFlowableBus.getInstance().post(new LoginEvent(1));
    }

    /** Mine tab, then its settings icon. */
    private SetActivity openSettings() {
        startLoggedIn();
        ((MainActivity) host.top()).mIvMine.performClick();
        // Settings are reached from the mine fragment's icon, so the test waits until that
        // fragment is the one shown.
        host.runUntil(() -> StartTest.shownFragment((FragmentActivity) host.top()) instanceof MineFragment);
        host.top().findViewById(R.id.iv_set).performClick();
        host.runUntil(() -> host.top() instanceof SetActivity);
        return (SetActivity) host.top();
    }

    private DDWebViewActivity openAbout() {
        openSettings().findViewById(R.id.rl_about).performClick();
        host.runUntil(() -> host.top() instanceof DDWebViewActivity);
        return (DDWebViewActivity) host.top();
    }

    private WebView webView() {
        // The first WebView found under the top activity's decor view; once a new page activity is
        // on top this returns that page's view.
        return AppHost.find(host.top().getWindow().getDecorView(), WebView.class);
    }

    /** What the page calls: the interface the app registered as "Android". */
    private WebAppInterface bridge() {
        // Null when no interface is registered under that name, which the outside-page tests rely
        // on.
        return (WebAppInterface) shadowOf(webView()).getJavascriptInterface("Android");
    }

    /** The last reply the app evaluated into the page. */
    private String lastReply() {
        // Only the latest evaluated script is kept, so each check reads the answer to the most
        // recent call.
        return shadowOf(webView()).getLastEvaluatedJavascript();
    }

    /** The text of the last toast (the app's ToastUtils shows its text in a toast view of its own). */
    @Test
    public void settingsShowTheUserCopyTheIdsAndLogOut() {
        SetActivity settings = openSettings();
        assertEquals(user.name, ((TextView) settings.findViewById(R.id.tv_user_nike)).getText().toString());
        assertEquals(user.uid, ((TextView) settings.findViewById(R.id.tv_user_id)).getText().toString());
        // The test panel stays hidden in settings.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_test).getVisibility());

        // A long press on the title copies the ids; the clip must contain "UID : " followed by the
        // user's uid.
        settings.findViewById(R.id.tv_set_title).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("UID : " + user.uid));

        // This view is kept after settings close, so its text change to the login label after
        // logout is checked on the same object.
        TextView login = settings.findViewById(R.id.tv_login);
        assertEquals("退出登录", login.getText().toString());
        settings.findViewById(R.id.fl_login).performClick();
        host.run(100);
        // Logging out goes through a confirm dialog; its confirm button closes settings.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(host.visibleTexts().contains("确认退出？"));
        confirm.findViewById(R.id.butnConfirm).performClick();
        host.runUntil(() -> !(host.top() instanceof SetActivity));

        assertFalse(AccountHelper.isLoggedIn());
        assertEquals("登录", login.getText().toString());
        assertEquals("退出登录成功", AppHost.toastText());
    }

    @Test
    public void turningTheDeviceKeepsOneSettingsPage() {
        openSettings();
        // After the rotation the recreated activity must hold exactly one SettingFragment, not one
        // per creation.
        host.rotate();
        host.run(300);
        int pages = 0;
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            pages += f instanceof SettingFragment ? 1 : 0;
        }
        assertEquals(1, pages);
    }

    @Test
    public void feedbackSendThanksAndCloses() {
        openSettings().findViewById(R.id.ll_feed_back).performClick();
        host.runUntil(() -> host.top() instanceof FeedbackActivity);

        // Sending with nothing typed still thanks the user and returns to settings.
        host.top().findViewById(R.id.btn_send).performClick();
        host.runUntil(() -> host.top() instanceof SetActivity);
        assertEquals("谢谢您的反馈，您的建议会帮助我们越做越好！", AppHost.toastText());
    }

    @Test
    public void theAboutPageLoadsShowsItsProgressAndGivesThePageTheUser() {
        DDWebViewActivity page = openAbout();
        assertTrue(host.visibleTexts().contains("关于我们"));
        // Only the start of the URL is compared, so anything the app appends after the page path
        // is allowed.
        assertTrue(shadowOf(webView()).getLastLoadedUrl().startsWith(host.server.baseUrl() + "page/about.html"));

        ProgressBar progress = page.findViewById(R.id.fragment_progressBar);
        // The chrome client is driven directly: at 40 the bar shows 40 and is visible, at 100 it
        // is hidden.
        shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 100);
        assertEquals(View.GONE, progress.getVisibility());

        // datatype 200 asks for user data; the answer must carry callbackId as the number 7 and
        // the user's uid.
        bridge().getData("{\"datatype\":200}", "7");
        host.run(100);
        String reply = lastReply();
        assertTrue(reply, reply.startsWith("javascript:window.TDBridge.receiveMessage("));
        assertTrue(reply, reply.contains("\"callbackId\":7"));
        assertTrue(reply, reply.contains("\"uid\":\"" + user.uid + "\""));
    }

    @Test
    public void aRewardedVideoActionCreditsTheSceneAndAnswersThePage() {
        openAbout();
        // Action 1003 with an ad_scene: the server must credit that scene to the user, then the
        // answer names the scene and carries callbackId as the string "9" with data "0".
        bridge().doAction("{\"action\":1003,\"data\":{\"ad_scene\":\"h5_task\"}}", "9");
        host.runUntil(() -> host.server.sceneCredited(user, "h5_task"));
        host.runUntil(() -> lastReply() != null && lastReply().contains("\"scene\":\"h5_task\""));
        assertTrue(lastReply(), lastReply().contains("\"callbackId\":\"9\",\"data\":\"0\""));
    }

    @Test
    public void aSceneWithoutAdsClosesTheLoadingAndAnswersThePage() {
        // For a scene the server has no ads for, the answer carries data "1", the last dialog (the
        // loading one) is closed and nothing is credited.
        host.server.withoutAds("h5_none");
        openAbout();
        bridge().doAction("{\"action\":1003,\"data\":{\"ad_scene\":\"h5_none\"}}", "4");
        host.runUntil(() -> lastReply() != null && lastReply().contains("\"scene\":\"h5_none\""));
        host.run(100);

        assertTrue(lastReply(), lastReply().contains("\"callbackId\":\"4\",\"data\":\"1\""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(host.server.sceneCredited(user, "h5_none"));
    }

    @Test
    public void anActionSentWithoutDataIsCarriedOut() {
        openAbout();
        // An action without a data field is still answered, with code 200 and action and datatype
        // both 0.
        bridge().doAction("{\"action\":1002}", "3");
        host.run(100);
        assertEquals("javascript:window.TDBridge.receiveMessage({\"callbackId\":3,\"code\":200,\"action\":0,\"datatype\":0})",
                lastReply());
    }

    @Test
    public void thePageChecksAnAppTurnsTheScreenAndGoesBackHome() {
        DDWebViewActivity page = openAbout();
        // Action 1008 checking the app's own package must report installed as 1.
        bridge().doAction("{\"action\":1008,\"data\":{\"appid\":\"" + host.app.getPackageName() + "\"}}", "5");
        host.run(100);
        assertTrue(lastReply(), lastReply().contains("\"callbackId\":5,") && lastReply().contains("\"installed\":1"));

        // Action 2002 with orientation 1 turns the page to sensor landscape.
        bridge().doAction("{\"action\":2002,\"data\":{\"orientation\":1}}", "6");
        host.run(100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());

        // Action 1010 naming the home tab leaves the page for main and shows the home fragment.
        bridge().doAction("{\"action\":1010,\"data\":{\"tab\":\"home\"}}", "8");
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.runUntil(() -> StartTest.shownFragment((FragmentActivity) host.top()) instanceof HomeFragment);
    }

    @Test
    public void anUrlEncodedActionIsCarriedOut() throws Exception {
        openAbout();
        // The URL-encoded form of the same JSON must give exactly the same answer as the plain
        // form.
        bridge().doAction(URLEncoder.encode("{\"action\":1002}", "UTF-8"), "3");
        host.run(100);
        assertEquals("javascript:window.TDBridge.receiveMessage({\"callbackId\":3,\"code\":200,\"action\":0,\"datatype\":0})",
                lastReply());
    }

    /** A link on the about page to an outside site, opened as the app opens links. */
    private WebView openOutsidePage() {
        openAbout();
        WebView first = webView();
        // The link is routed through the page's WebViewClient as a tap would be; a new page
        // activity with its own WebView opens.
        shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "https://outside.example/page.html");
        host.runUntil(() -> host.top() instanceof DDWebViewActivity && webView() != first);
        return webView();
    }

    @Test
    public void anOutsidePageGetsNoBridge() {
        WebView outside = openOutsidePage();
        // Neither spelling of the bridge name is registered on an outside page.
        assertNull(shadowOf(outside).getJavascriptInterface("Android"));
        assertNull(shadowOf(outside).getJavascriptInterface("android"));
    }

    @Test
    public void anOutsidePageGetsNotTheUsersToken() {
        WebView outside = openOutsidePage();
        // The user's token must not appear in the outside page's user agent.
        assertFalse(outside.getSettings().getUserAgentString().contains(user.token));
    }

    @Test
    public void aTitleSetOnTheShownConfirmShowsItsRow() {
        openSettings().findViewById(R.id.fl_login).performClick();
        host.run(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Setting a title on a dialog already shown must still make its title row visible.
        confirm.setTitle("退出登录");
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rl_title).getVisibility());
    }

    @Test
    public void closeFromThePageEndsIt() {
        openAbout();
        // close with an empty JSON object ends the page and returns to settings.
        bridge().close("{}");
        host.runUntil(() -> host.top() instanceof SetActivity);
    }

    @Test
    public void linksOpenAsTheCodeRoutesThemAndBackCloses() {
        openAbout();
        WebView first = webView();
        String other = host.server.baseUrl() + "page/agreement.html";
        // The client returns true for a link to one of the server's own pages, and the link opens
        // in a new page activity loading that exact URL.
        assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, other));
        host.runUntil(() -> host.top() instanceof DDWebViewActivity && webView() != first);
        assertEquals(other, shadowOf(webView()).getLastLoadedUrl());

        // The first back closes the second page; with canGoBack set, the next back calls goBack
        // once on the first page instead of closing it.
        host.top().onBackPressed();
        host.runUntil(() -> webView() == first);
        shadowOf(first).setCanGoBack(true);
        host.top().onBackPressed();
        host.run(100);
        assertEquals(1, shadowOf(first).getGoBackInvocations());
        assertTrue(webView() == first);

        // A custom-scheme link is handed to another app: the started Intent carries the URL as its
        // data and the app_scheme_open extra as true.
        String scheme = "yikdzql://reward?close_time=5&scene=s1";
        shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, scheme);
        host.run(100);
        Intent out = host.startedElsewhere.get(host.startedElsewhere.size() - 1);
        assertEquals(scheme, out.getDataString());
        assertTrue(out.getBooleanExtra("app_scheme_open", false));
    }

    @Test
    public void aManualUpdateDownloadsTheFileAndAsksToInstallIt() throws Exception {
        // 300 KB filled with i * 31 cast to a byte, so a truncated or shifted copy would not
        // compare equal.
        byte[] apk = new byte[300 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        host.server.offerUpdate("2.0.0", apk);
        openSettings().findViewById(R.id.rl_update).performClick();
        // The offered version shows in the dialog's text.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AppInstallDialog);
        AppInstallDialog dialog = (AppInstallDialog) ShadowDialog.getLatestDialog();
        assertTrue(host.visibleTexts().contains("新版本 2.0.0"));

        // The progress bar shows as soon as the download starts; the test then waits for the
        // install Intent and for the dialog to close.
        dialog.findViewById(R.id.ll_app_install).performClick();
        ProgressBar progress = dialog.findViewById(R.id.down_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        host.runUntil(() -> !host.startedElsewhere.isEmpty());
        host.runUntil(() -> !dialog.isShowing());

        Intent install = host.startedElsewhere.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(100, progress.getProgress());
        // The file is named after the version and must hold exactly the offered bytes.
        File file = new File(com.zaltefen.guess.app.AppConfigStore.downloadApkDir, "2.0.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFailedUpdateDownloadClosesTheDialog() {
        host.server.offerUpdate("2.0.0", new byte[1024]);
        // The server offers the update but no longer serves its file, so the download fails; the
        // dialog must close with no install Intent started.
        host.server.dropUpdateFile();
        openSettings().findViewById(R.id.rl_update).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AppInstallDialog);
        AppInstallDialog dialog = (AppInstallDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_app_install).performClick();
        host.runUntil(() -> !dialog.isShowing());
        assertTrue(host.startedElsewhere.isEmpty());
    }

    @Test
    public void anUpdateUrlOfOnlyTheRootGivesNoFileName() throws Exception {
        // A URL with only the root path gives an empty file name.
        assertEquals("", PathUtils.getFileNameFromUrl(new URL(host.server.baseUrl())));
    }

    @Test
    public void checkUpdateWithNothingNewerSaysSo() {
        openSettings().findViewById(R.id.rl_update).performClick();
        // With nothing newer offered, a toast says so and no install dialog opens.
        host.runUntil(() -> "当前版本是最新版本,不需要升级".equals(AppHost.toastText()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppInstallDialog);
    }
}
