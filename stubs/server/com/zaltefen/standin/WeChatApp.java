package com.zaltefen.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat app (package com.tencent.mm), a sign-in and share service that is not
 * rebuilt. Under Robolectric it plays WeChat's part for the WeChat open SDK: install() makes the
 * package installed with the signing certificate the SDK checks it against; receive(intent) takes
 * the request the SDK started WeChat with (a SendAuth or a SendMessageToWX) and answers it through
 * the calling app's own &lt;package&gt;.wxapi.WXEntryActivity, with the extras the SDK's
 * IWXAPI.handleIntent reads. Its signed-in user approves a login with a code the stand-in server
 * issued and sends a share, or backs out (userCancels).
 */
public class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";

    /** What a share put in front of the user's friends or timeline. */
    public static class Share {
        /** SendMessageToWX.Req.WXSceneSession (a friend) or WXSceneTimeline. */
        public int scene;
        public String title;
        public String description;
        public String url;
        public byte[] thumbnail;
    }

    private final Context context;
    private final StandInServer server;
    /** The WeChat user signed in to the app; the server gives one WeChat identity per nickname. */
    public String nickname = "微信用户";
    /** Every share the user sent, oldest first. */
    public final List<Share> shares = new ArrayList<>();
    private boolean cancelNext;
    private String nextCode;

    public WeChatApp(Context context, StandInServer server) {
        this.context = context;
        this.server = server;
    }

    /** Installs WeChat: the package with WeChat's signing certificate, as the SDK reads it. */
    public WeChatApp install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature(certificate())};
        shadowOf(context.getPackageManager()).installPackage(info);
        return this;
    }

    /** The user backs out of the next screen WeChat shows (the login consent or the share). */
    public void userCancels() {
        cancelNext = true;
    }

    /** The next login is answered with this code instead of one the server issued. */
    public void answerWith(String code) {
        nextCode = code;
    }

    /** Takes an intent the app started WeChat with and answers it, as WeChat does once the user chose. */
    public void receive(Intent request) {
        Bundle extras = request.getExtras();
        String caller = request.getStringExtra("_mmessage_appPackage");
        if (extras == null || caller == null) {
            return;
        }
        boolean cancel = cancelNext;
        cancelNext = false;
        BaseResp resp;
        int type = extras.getInt("_wxapi_command_type");
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req(extras);
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.state = req.state;
            if (!cancel) {
                auth.code = nextCode != null ? nextCode : server.issueWeChatCode(nickname);
                // Language and country are fixed in this stub, while WeChat reports the signed-in
                // user's own.
                auth.lang = "zh_CN";
                auth.country = "CN";
            }
            nextCode = null;
            resp = auth;
            resp.transaction = req.transaction;
        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Req req = new SendMessageToWX.Req(extras);
            if (!cancel) {
                Share share = new Share();
                share.scene = req.scene;
                share.title = req.message.title;
                share.description = req.message.description;
                share.thumbnail = req.message.thumbData;
                if (req.message.mediaObject instanceof WXWebpageObject) {
                    share.url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
                }
                shares.add(share);
            }
            resp = new SendMessageToWX.Resp();
            resp.transaction = req.transaction;
        } else {
            // Other commands, such as payment, get no answer in this stub, unlike WeChat, which
            // answers them.
            return;
        }
        resp.errCode = cancel ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        answer(caller, resp);
    }

    /** Starts the caller's WXEntryActivity with the response, signed with the SDK's checksum. */
    private void answer(String caller, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?package=" + caller;
        Intent answer = new Intent();
        answer.setClassName(caller, caller + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME);
        answer.putExtras(bundle);
        answer.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        answer.putExtra("_mmessage_appPackage", PACKAGE);
        answer.putExtra("_mmessage_content", content);
        answer.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, PACKAGE));
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(answer);
    }

    /** WeChat's signing certificate, the one the SDK compares the installed package's signature with. */
    private static String certificate() {
        try {
            java.lang.reflect.Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                    .getDeclaredField("WX_APP_SIGNATURE");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
