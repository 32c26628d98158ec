/*
 * Handles callbacks from the JPush SDK. When a notification is opened, the type field parsed from
 * its extras picks which MainActivity tab, and whether an invite extra, to open. Tag, alias and
 * mobile-number operation results are passed to TagAliasHelper's singleton first, and the base
 * class handles them after. Most other callbacks only log. The one piece of shared state written
 * here is GlobalApplication.isOtherLoginOrShare, which is set on each notification open.
 */
package com.zaltefen.basic.utils.jg

import android.content.Context
import android.content.Intent
import android.util.Log

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.zaltefen.basic.utils.JsonUtils
import com.zaltefen.guess.activity.MainActivity
import com.zaltefen.guess.app.GlobalApplication
import com.zaltefen.guess.xmpush.PushMessageModel

/**
 * <p>
 * 自定义接收器
 */
class DDJPushMessageReceiver : JPushMessageReceiver() {
    private val tag = "DDJPushMessageReceiver"
    /**
     * Custom (non-notification) messages are logged and then passed to handleCustomMessage, whose
     * body is empty, so they have no other effect.
     */
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        Log.e(tag, "[onMessage] $customMessage")
        handleCustomMessage(context, customMessage)
    }

    override fun onNotifyMessageOpened(
        context: Context,
        message: NotificationMessage
    ) {
        Log.e(tag, "[onNotifyMessageOpened] $message")
        try {
            // Set before parsing starts, so the flag is already true whichever branch runs,
            // including the catch fallback.
            GlobalApplication.isOtherLoginOrShare = true
            val notificationExtras = message.notificationExtras
            // The extras JSON is mapped onto PushMessageModel, and only its type field is read
            // below.
            val customMessage =
                JsonUtils.fromJson(notificationExtras, PushMessageModel::class.java)
            Log.e(
                tag,
                "[onNotifyMessageOpened] notificationExtras:$notificationExtras  customMessage:$customMessage"
            )
            // A null parse result gives a null type, which matches none of the PushEnum strings
            // and so reaches the final else, opening MainActivity with no extras. For example,
            // type "3" matches INVITE_TAB and opens tab 2.
            val type = customMessage?.type
            if (type == PushEnum.HOME.type) {
                openMainActivity(context)
            } else if (type == PushEnum.INVITE.type) {
                val intent = Intent(
                    context,
                    MainActivity::class.java
                )
                // INVITE is the only branch that sends two extras: tab 0 and invite 1.
                intent.putExtra("tab", 0)
                intent.putExtra("invite", 1)
                // NEW_TASK is needed because the receiver's context is not an Activity. CLEAR_TOP
                // removes any activities above an existing MainActivity so that it comes to the
                // front.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            } else if (type == PushEnum.INVITE_TAB.type) {
                val intent = Intent(
                    context,
                    MainActivity::class.java
                )
                // INVITE_TAB and MINE differ only in the tab index they send, 2 and 3.
                intent.putExtra("tab", 2)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            } else if (type == PushEnum.MINE.type) {
                val intent = Intent(
                    context,
                    MainActivity::class.java
                )
                intent.putExtra("tab", 3)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            } else {
                openMainActivity(context)
            }
        } catch (e: Throwable) {
            openMainActivity(context)
        }
    }

    /**
     * Shared default route with no extras, used for HOME, unknown types and failures.
     */
    private fun openMainActivity(context: Context) {
        val intent = Intent(
            context,
            MainActivity::class.java
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(intent)
    }

    override fun onMultiActionClicked(
        context: Context?,
        intent: Intent
    ) {
        Log.e(tag, "[onMultiActionClicked] 用户点击了通知栏按钮")
        // The action extra decides which notification button was pressed. A missing value is
        // logged, and the method returns early.
        val nActionExtra = intent.extras!!
                .getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")
        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(tag, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null")
            return
        }
        // Each of the three known keys, and any other value, only writes a log line. No action is
        // dispatched.
        when (nActionExtra) {
            "my_extra1" -> Log.e(tag, "[onMultiActionClicked] 用户点击通知栏按钮一")
            "my_extra2" -> Log.e(tag, "[onMultiActionClicked] 用户点击通知栏按钮二")
            "my_extra3" -> Log.e(tag, "[onMultiActionClicked] 用户点击通知栏按钮三")
            else -> Log.e(tag, "[onMultiActionClicked] 用户点击通知栏按钮未定义")
        }
    }

    override fun onNotifyMessageArrived(
        context: Context?,
        message: NotificationMessage
    ) {
        Log.e(tag, "[onNotifyMessageArrived] $message")
    }

    override fun onNotifyMessageDismiss(
        context: Context?,
        message: NotificationMessage
    ) {
        Log.e(tag, "[onNotifyMessageDismiss] $message")
    }

    override fun onRegister(
        context: Context?,
        registrationId: String
    ) {
        Log.e(tag, "[onRegister] $registrationId")
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        Log.e(tag, "[onConnected] $isConnected")
    }

    override fun onCommandResult(
        context: Context?,
        cmdMessage: CmdMessage
    ) {
        Log.e(tag, "[onCommandResult] $cmdMessage")
    }

    /**
     * send tags 的回调
     * @param context   上下文
     * @param jPushMessage 回调值
     */
    override fun onTagOperatorResult(
        context: Context?,
        jPushMessage: JPushMessage?
    ) {
        // The helper receives the result before the base class does, so its own bookkeeping runs
        // first.
        TagAliasHelper.getInstance().onTagOperatorResult(context, jPushMessage)
        super.onTagOperatorResult(context, jPushMessage)
    }

    /**
     * query tag 的回调
     *
     * @param context   上下文
     * @param jPushMessage 回调值
     */
    override fun onCheckTagOperatorResult(
        context: Context?,
        jPushMessage: JPushMessage?
    ) {
        TagAliasHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage)
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    /**
     * send alias 的回调
     *
     * @param context   上下文
     * @param jPushMessage 回调值
     */
    override fun onAliasOperatorResult(
        context: Context?,
        jPushMessage: JPushMessage?
    ) {
        TagAliasHelper.getInstance().onAliasOperatorResult(context, jPushMessage)
        super.onAliasOperatorResult(context, jPushMessage)
    }

    /**
     * 设置手机号的回调
     *
     * @param context  上下文
     * @param jPushMessage 回调值
     */
    override fun onMobileNumberOperatorResult(
        context: Context?,
        jPushMessage: JPushMessage?
    ) {
        TagAliasHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage)
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onNotificationSettingsCheck(
        context: Context?,
        isOn: Boolean,
        source: Int
    ) {
        // Here the base class runs before the log line, which is the reverse of the order in the
        // operator-result callbacks.
        super.onNotificationSettingsCheck(context, isOn, source)
        Log.e(tag, "[onNotificationSettingsCheck] isOn:$isOn,source:$source")
    }

    /**
     * 自定义消息的处理，目前不做任何处理。
     */
    private fun handleCustomMessage(
        context: Context,
        message: CustomMessage
    ) {
    }
}
