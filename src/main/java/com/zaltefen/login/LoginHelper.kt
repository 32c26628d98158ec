/*
 * Shows a login dialog over any FragmentActivity and drives the same WeChat sign-in as
 * LoginActivity, with all its state held in this process-wide object. showLoginDialog stores the
 * activity, builds the dialog whose button runs LoginButtonAction and then startWeChatLogin, and
 * wires the agreement and privacy links. subscribeEvents then creates a fresh LoginViewModel,
 * attaches LoginSuccessConsumer to its accounts, and attaches WxRespConsumer to WeChat replies on
 * the bus. WxRespConsumer matches the reply state against loginState and passes the code on.
 * LoginSuccessConsumer saves a non-empty account, posts LoginEvent, closes the dialog and disposes
 * its own subscription.
 */
package com.zaltefen.login

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zaltefen.basic.dialog.LayoutDialog
import com.zaltefen.basic.utils.AutoDisposeUtils
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.rxutils.LoginEvent
import com.zaltefen.basic.utils.rxutils.RxFlowableBus
import com.zaltefen.basic.utils.rxutils.WxRespEvent
import com.zaltefen.common.utils.Account
import com.zaltefen.common.utils.AccountHelper
import com.zaltefen.common.utils.AppPrefs
import com.zaltefen.guess.R
import com.zaltefen.guess.activity.DDWebViewActivity
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.app.GlobalApplication
import com.zaltefen.share.ShareManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.security.SecureRandom

object LoginHelper {

    /**
     * Replaced on every showLoginDialog call; LoginSuccessConsumer dismisses the current one.
     */
    var loginDialog: LayoutDialog? = null
        private set
    /**
     * Constructed directly, not through a ViewModel provider, and replaced on every
     * showLoginDialog call.
     */
    var viewModel: LoginViewModel? = null
        private set
    /**
     * Holds only the account subscription, so LoginSuccessConsumer can dispose it after a success.
     */
    private var loginSubscription: Disposable? = null
    /**
     * The last activity passed to showLoginDialog. subscribeEvents uses it with !!, so it must be
     * assigned before that call.
     */
    private var activity: FragmentActivity? = null
    /**
     * Pending request state, handled the same way as in LoginActivity: null means no reply is
     * accepted.
     */
    private var loginState: String? = null

    /**
     * True only when all three hold: AppPrefs has its logged-in flag set, AccountHelper reports no
     * current login, and themeAudit is off.
     */
    fun canShowLogin(): Boolean =
            AppPrefs.isLoggedIn(GlobalApplication.getAppContext()) && !AccountHelper.isLoggedIn() && !GlobalApplication.getGlobalApp().themeAudit


    /**
     * The activity is cast to BaseActivity when clicked, so the host passed to showLoginDialog
     * must be a BaseActivity or the click throws ClassCastException.
     */
    internal class UserAgreementClickListener(private val activity: FragmentActivity) : View.OnClickListener {
        override fun onClick(clicked: View) {
            val url = AppPrefs.getUserAgreementUrl(GlobalApplication.getAppContext())
            DDWebViewActivity.start(activity as BaseActivity, url, "用户协议")
        }
    }

    internal class PrivacyPolicyClickListener(private val activity: FragmentActivity) : View.OnClickListener {
        override fun onClick(clicked: View) {
            val url = AppPrefs.getPrivacyPolicyUrl(GlobalApplication.getAppContext())
            DDWebViewActivity.start(activity as BaseActivity, url, "隐私政策")
        }
    }

    fun showLoginDialog(activity: FragmentActivity) {
        this.activity = activity
        loginDialog = LayoutDialog.create(activity, R.layout.dialog_login)
                .setCallback(LoginButtonAction)
                .bindDismiss(R.id.fl_login_button)
        loginDialog?.findView(R.id.tv_service)?.setOnClickListener(UserAgreementClickListener(activity))
        loginDialog?.findView(R.id.tv_privacy_policy)?.setOnClickListener(PrivacyPolicyClickListener(activity))
        loginDialog?.show()
        // Runs after this.activity is assigned at the top of this method, which the activity!! in
        // subscribeEvents depends on.
        subscribeEvents()
    }

    private fun subscribeEvents() {
        viewModel = LoginViewModel()
        loginSubscription = viewModel?.accountObservable?.subscribe(LoginSuccessConsumer)
        RxFlowableBus.instance.observeType(WxRespEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .`as`(AutoDisposeUtils.autoDispose(activity!!))
                .subscribe(WxRespConsumer)
    }

    private fun startWeChatLogin() {
        // Unlike the activity's version, there is no progress dialog here to dismiss.
        if (ShareManager.getApi()?.isWXAppInstalled == false) {
            ToastUtils.showShort("您还未安装微信客户端！")
            return
        }
        GlobalApplication.isOtherLoginOrShare = true
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        val state = newLoginState()
        loginState = state
        req.state = state
        ShareManager.getApi()?.sendReq(req)
    }

    private fun newLoginState(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Singleton consumer, so it reads the current loginDialog and loginSubscription whenever it is
     * called.
     */
    object LoginSuccessConsumer : Consumer<Account> {

        @Throws(Exception::class)
        override fun accept(account: Account) {
            // A blank Account from a failed exchange returns quietly and keeps the subscription
            // alive, so a later tap can still complete the login.
            if (TextUtils.isEmpty(account.uid)) {
                return
            }
            ToastUtils.showShort("登录成功")
            AccountHelper.saveAccount(account)
            RxFlowableBus.instance.post(LoginEvent())
            loginDialog?.dismiss()
            // Disposed after success, so later emissions from this view model are not handled. The
            // next showLoginDialog subscribes anew.
            loginSubscription?.dispose()
        }
    }

    /**
     * Used as the dialog callback. invoke forwards to onLoginClicked, which starts the WeChat
     * request.
     */
    object LoginButtonAction : (View) -> Unit {

        override fun invoke(v: View) {
            this.onLoginClicked(v)
        }

        private fun onLoginClicked(clicked: View) {
            startWeChatLogin()
        }
    }

    object WxRespConsumer : Consumer<WxRespEvent> {

        @Throws(Exception::class)
        override fun accept(it: WxRespEvent) {
            try {
                Logger.debug("wx getWxInfo post WxRespEvent")
                val expectedState = loginState
                if (expectedState == null || it.resp.state != expectedState) {
                    return
                }
                // Cleared so only the first reply matching the state is used.
                loginState = null
                // A cancelled or denied authorization leaves the dialog open with no message.
                if (it.resp.errCode != BaseResp.ErrCode.ERR_OK) {
                    return
                }
                viewModel?.loginWithCode(it.resp.code)
            } catch (e: Exception) {
            }
        }
    }
}
