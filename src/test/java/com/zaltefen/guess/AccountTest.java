/*
 * Runs WeChat login and sharing end to end against the app in an AppHost, with a WeChatApp
 * answering the intents the app starts for WeChat's package and using the host's server to issue
 * codes. Each test starts logged out; start and openPage take a guest to MainActivity or to a web
 * page, whose JavaScript bridge then asks for login (1002) or a share (1001). Results are read
 * from AccountHelper, the server's request log, the last toast, the latest dialog, the shares
 * WeChatApp received and the JavaScript evaluated in the page.
 */
package com.zaltefen.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zaltefen.basic.dialog.ShareDialog;
import com.zaltefen.basic.utils.webview.WebAppInterface;
import com.zaltefen.common.dialog.ProgressDialog2;
import com.zaltefen.common.utils.AccountHelper;
import com.zaltefen.guess.activity.DDWebViewActivity;
import com.zaltefen.guess.activity.MainActivity;
import com.zaltefen.guess.settings.MineFragment;
import com.zaltefen.login.LoginActivity;
import com.zaltefen.login.LoginHelper;
import com.zaltefen.standin.StandInServer;
import com.zaltefen.standin.WeChatApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 14-15: WeChat login (the mine tab's dialog, the page's login screen) and WeChat share. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppHost host;
    private WeChatApp wechat;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // a fresh install: no account kept in memory from an earlier test
        AccountHelper.clearAccount();
        wechat = new WeChatApp(host.app, host.server);
        // Intents the app starts for WeChatApp.PACKAGE are handed to this WeChatApp's receive.
        host.otherApps.put(WeChatApp.PACKAGE, wechat::receive);
    }

    @After
    public void tearDown() {
        AccountHelper.clearAccount();
        host.stop();
    }

    /**
     * The extra 200 ms lets MainActivity settle before tests click its views.
     */
    private MainActivity start() {
        host.launch();
        host.runUntil(() -> host.top() instanceof MainActivity);
        host.run(200);
        return (MainActivity) host.top();
    }

    /** A guest's way to a page: the mine tab asks for login, its dialog links the user agreement. */
    private WebView openPage() {
        // Being logged out, the guest gets the login dialog from the mine tab, and its agreement
        // link opens the page.
        start().mIvMine.performClick();
        host.runUntil(() -> LoginHelper.INSTANCE.getLoginDialog() != null && LoginHelper.INSTANCE.getLoginDialog().isShowing());
        LoginHelper.INSTANCE.getLoginDialog().findView(R.id.tv_service).performClick();
        host.runUntil(() -> host.top() instanceof DDWebViewActivity);
        host.run(200);
        return AppHost.find(host.top().getWindow().getDecorView(), WebView.class);
    }

    /** What the page calls: the interface the app registered as "Android". */
    private static WebAppInterface bridge(WebView page) {
        // Robolectric's WebView shadow keeps the objects given to addJavascriptInterface, so the
        // test calls the bridge exactly as the page's JavaScript would.
        return (WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
    }

    /** The page asks whether the user is logged in (action 1002): the app's login screen comes up. */
    private LoginActivity pageAsksForLogin(WebView page, String callbackId) {
        // The callback id comes back in the JavaScript the app evaluates once the login succeeds.
        bridge(page).doAction("{\"action\":1002}", callbackId);
        host.runUntil(() -> host.top() instanceof LoginActivity);
        return (LoginActivity) host.top();
    }

    /**
     * Looks only at the latest dialog, so an older dialog that is still open does not count.
     */
    private static boolean showing(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return type.isInstance(dialog) && dialog.isShowing();
    }

    private int weChatRequests() {
        int n = 0;
        // Counts only explicit intents aimed at WeChat's package; an intent without a component is
        // not counted.
        for (android.content.Intent intent : host.startedElsewhere) {
            if (intent.getComponent() != null && WeChatApp.PACKAGE.equals(intent.getComponent().getPackageName())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void loginFromTheMineTabSavesTheServersAccountAndTheTabOpens() {
        // Installed before launch, so the login button reaches WeChat rather than a not-installed
        // toast.
        wechat.install();
        MainActivity main = start();
        main.mIvMine.performClick();
        host.runUntil(() -> LoginHelper.INSTANCE.getLoginDialog() != null && LoginHelper.INSTANCE.getLoginDialog().isShowing());
        LoginHelper.INSTANCE.getLoginDialog().findView(R.id.fl_login_button).performClick();
        // Done once the account is saved and the main screen is back on top.
        host.runUntil(() -> AccountHelper.isLoggedIn() && host.top() == main);

        // The uid and token come from the server's user, the name from WeChat's nickname.
        assertEquals(1, weChatRequests());
        StandInServer.User user = host.server.userByToken(AccountHelper.getToken());
        assertNotNull(user);
        assertEquals(user.uid, AccountHelper.getUid());
        assertEquals(wechat.nickname, AccountHelper.getName());
        assertEquals(user.avatar, AccountHelper.getAvatar());
        assertFalse(LoginHelper.INSTANCE.getLoginDialog().isShowing());
        assertEquals("登录成功", AppHost.toastText());

        // The count before the click marks where the mine tab's own requests begin; the first one
        // must carry the saved token and uid.
        int sent = host.server.requests.size();
        main.mIvMine.performClick();
        host.runUntil(() -> StartTest.shownFragment(main) instanceof MineFragment && host.server.requests.size() > sent);
        String next = host.server.requests.get(sent);
        assertTrue(next, next.contains("token=" + user.token) && next.contains("uid=" + user.uid));
    }

    @Test
    public void aShareFromThePageReachesWeChatWithItsTitleAndPicture() {
        wechat.install();
        WebView page = openPage();
        String avatar = host.server.baseUrl() + "avatar/share.png";
        String link = host.server.baseUrl() + "page/invite.html";
        // the page's share (type other than "1"): the app offers friend or timeline
        bridge(page).doAction("{\"action\":1001,\"data\":{\"type\":\"0\",\"title\":\"猜歌赢红包\",\"desc\":\"一起来猜\","
                + "\"icon\":\"" + avatar + "\",\"link\":\"" + link + "\"}}", "5");
        host.runUntil(() -> showing(ShareDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShareWeixin).performClick();
        host.runUntil(() -> wechat.shares.size() == 1);

        WeChatApp.Share share = wechat.shares.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("猜歌赢红包", share.title);
        assertEquals("一起来猜", share.description);
        assertEquals(link, share.url);
        // the picture as the image loader made it: the 16 px avatar scaled to cover 300 x 240
        Bitmap thumb = BitmapFactory.decodeByteArray(share.thumbnail, 0, share.thumbnail.length);
        assertEquals(300, thumb.getWidth());
        assertEquals(300, thumb.getHeight());
        // Waits for the page to be back on top before the second share is sent from it.
        host.runUntil(() -> host.top() instanceof DDWebViewActivity);

        // straight to the timeline, with a picture that fails to load and neither title nor text
        bridge(page).doAction("{\"action\":1001,\"data\":{\"type\":\"1\",\"ptype\":2,"
                + "\"icon\":\"" + host.server.baseUrl() + "avatar/missing.jpg\",\"link\":\"" + link + "\"}}", "6");
        host.runUntil(() -> wechat.shares.size() == 2);
        share = wechat.shares.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.scene);
        assertEquals(link, share.url);
        assertNull(share.title);
        assertNull(share.description);
        // the app's logo stands in for the picture
        Bitmap logo = BitmapFactory.decodeResource(host.app.getResources(), R.drawable.icon_logo);
        thumb = BitmapFactory.decodeByteArray(share.thumbnail, 0, share.thumbnail.length);
        // With the picture failing, the thumbnail has the logo's size.
        assertEquals(logo.getWidth(), thumb.getWidth());
        assertEquals(logo.getHeight(), thumb.getHeight());
    }

    @Test
    public void withoutWeChatTheLoginScreenSaysSoAndStopsWaiting() {
        // WeChat is never installed here, so the click must end in a toast, with no progress
        // dialog left, no request to WeChat and no account.
        LoginActivity login = pageAsksForLogin(openPage(), "3");
        login.findViewById(R.id.rl_login).performClick();
        host.run(300);

        assertEquals("您还未安装微信客户端！", AppHost.toastText());
        assertFalse(showing(ProgressDialog2.class));
        assertEquals(0, weChatRequests());
        assertFalse(AccountHelper.isLoggedIn());
    }

    @Test
    public void aLoginCancelledInWeChatIsNoLoginForThePage() {
        wechat.install();
        WebView page = openPage();
        // The last JavaScript before the login is asked for; it must still be the last after a
        // cancelled login.
        String before = shadowOf(page).getLastEvaluatedJavascript();
        LoginActivity login = pageAsksForLogin(page, "3");
        // WeChat's next answer is a cancel, so the app's one request to WeChat returns with no
        // code.
        wechat.userCancels();
        login.findViewById(R.id.rl_login).performClick();
        // Done once the app has sent its request, the login screen is still on top and its
        // progress dialog is closed.
        host.runUntil(() -> weChatRequests() == 1 && host.top() == login && !showing(ProgressDialog2.class));
        assertFalse(AccountHelper.isLoggedIn());

        // the user closes the login screen: the page hears nothing
        login.findViewById(R.id.iv_login_close).performClick();
        host.runUntil(() -> host.top() instanceof DDWebViewActivity);
        host.run(200);
        assertEquals(before, shadowOf(page).getLastEvaluatedJavascript());

        // asked again, the user logs in: the page hears it
        pageAsksForLogin(page, "4").findViewById(R.id.rl_login).performClick();
        host.runUntil(() -> host.top() instanceof DDWebViewActivity && AccountHelper.isLoggedIn());
        host.run(200);
        // Only the second request's callback id, 4, is answered, with code 200.
        assertEquals("javascript:window.TDBridge.receiveMessage({\"callbackId\":4,\"code\":200,\"action\":0,\"datatype\":0})",
                shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void aCodeTheServerRefusesLogsNobodyIn() {
        wechat.install();
        LoginActivity login = pageAsksForLogin(openPage(), "3");
        // WeChat returns a code the server never issued, so the server's login call refuses it.
        wechat.answerWith("wx-never-issued");
        login.findViewById(R.id.rl_login).performClick();
        host.runUntil(() -> "登录失败，请重试".equals(AppHost.toastText()) && host.top() == login);

        // The app must still have passed that code to the server's login action, then shown the
        // failure toast and closed its progress dialog without saving an account.
        assertTrue(host.server.requests.toString(), host.server.requests.stream().anyMatch(q -> q.contains("ac=login") && q.contains("code=wx-never-issued")));
        assertFalse(AccountHelper.isLoggedIn());
        assertFalse(showing(ProgressDialog2.class));
    }
}
