/*
 * An activity that receives WeChat OpenSDK callbacks: it builds an IWXAPI with
 * ShareManager.WX_APP_ID and passes each launching or new intent to handleIntent, with itself as
 * the event handler. The SDK then calls onReq for requests coming from WeChat or onResp for
 * answers to requests this app sent, and each of those callbacks finishes the activity. SendAuth
 * responses are the only data carried further, posted as a WxRespEvent on RxFlowableBus.
 */
package com.zaltefen.guess.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltefen.basic.utils.Logger;
import com.zaltefen.basic.utils.rxutils.RxFlowableBus;
import com.zaltefen.basic.utils.rxutils.WxRespEvent;
import com.zaltefen.share.ShareManager;

import java.lang.ref.WeakReference;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private ActivityHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug("onCreate");

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, ShareManager.WX_APP_ID, false);
        handler = new ActivityHandler(this);

        // A failure while the SDK parses the launch intent is printed, no callback runs, and the
        // activity stays open.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.debug("onNewIntent");

        // setIntent makes later getIntent calls return this intent rather than the one that first
        // launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message cannot keep a finished
     * activity in memory; handleMessage ignores every message.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<WXEntryActivity> activityRef;

        public ActivityHandler(WXEntryActivity activity) {
            activityRef = new WeakReference<WXEntryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        Logger.debug("onReq:" + req);

        // The type code picks the handler and any other type is ignored; finish() runs afterwards
        // in every case.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                handleGetMessage();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleShowMessage((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        Logger.debug("onResp:" + resp);

        // Every SendAuth response is forwarded, a cancelled or denied one too, so the login screens
        // can end their wait; other response types just close the activity.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp res = (SendAuth.Resp) resp;
            Logger.debug("wx code:" + res.code + " post WxRespEvent");
            RxFlowableBus.getInstance().post(new WxRespEvent(res));
        }
        // finish() runs whatever the response type, so the activity does not stay open after a
        // response.
        finish();
    }

    private void handleGetMessage() {
    }

    private void handleShowMessage(ShowMessageFromWX.Req req) {
    }
}
