/*
 * Runs a WeChat sign-in screen. Tapping the login row shows a progress dialog and sends a SendAuth
 * request carrying a fresh random state. WeChat's reply comes back as a WxRespEvent on
 * RxFlowableBus, is checked against the stored state, and its code goes to
 * LoginViewModel.loginWithCode. The view model's account stream then closes the dialog and either
 * shows a failure toast for an empty uid or saves the account, posts LoginEvent and finishes the
 * activity. Both subscriptions are set up in onCreate, before any reply can arrive.
 */
package com.zaltefen.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zaltefen.common.dialog.ProgressDialog2
import com.zaltefen.basic.utils.AutoDisposeUtils
import com.zaltefen.basic.utils.rxutils.LoginEvent
import com.zaltefen.basic.utils.rxutils.RxFlowableBus
import com.zaltefen.basic.utils.rxutils.WxRespEvent
import com.zaltefen.common.utils.AccountHelper
import com.zaltefen.common.utils.AppPrefs
import com.zaltefen.guess.R
import com.zaltefen.guess.activity.DDWebViewActivity
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.app.GlobalApplication
import com.zaltefen.share.ShareManager
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_login.*
import java.security.SecureRandom

class LoginActivity : BaseActivity() {
    /**
     * Obtained through ViewModelProviders, so it is scoped to this activity rather than created
     * per click.
     */
    var mLoginViewModel: LoginViewModel? = null
    /**
     * Replaced by a new dialog on every tap of rl_login. It is dismissed on an account result, on
     * a non-OK WeChat reply, or when WeChat is not installed.
     */
    var mCustomProgressDialog: ProgressDialog2? = null
    /**
     * Hex state of the request still waiting for a reply. It is null when nothing is pending, so
     * any reply arriving then is ignored.
     */
    private var loginState: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        bindClickListeners()
        loginEvent()
    }

    private fun loginEvent() {
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // Receives every account the view model emits, including the blank Account it sends on
        // request failure.
        mLoginViewModel?.accountObservable?.subscribe {
            mCustomProgressDialog?.run {
                if (isShowing) {
                    mCustomProgressDialog?.dismiss()
                }

            }
            // An empty uid is how a failed exchange shows up, because LoginViewModel emits a new
            // Account() from onFailure.
            if (TextUtils.isEmpty(it.uid)) {
                ToastUtils.showShort("登录失败，请重试")
                return@subscribe
            }
            ToastUtils.showShort("登录成功")
            AccountHelper.saveAccount(it)
            RxFlowableBus.instance.post(LoginEvent())
            finish()
        }
        // The handler touches the dialog and the view model, so replies are moved to the main
        // thread and the subscription is tied to this activity's lifecycle.
        RxFlowableBus.instance.observeType(WxRespEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDisposeUtils.autoDispose(this))
                .subscribe {
                    try {
                        val expectedState = loginState
                        // Rejects replies whose state differs from the pending request, such as
                        // replies to requests sent from LoginHelper over the same bus event.
                        if (expectedState == null || it.resp.state != expectedState) {
                            return@subscribe
                        }
                        // Cleared before the error check, so a request is used up by its first
                        // matching reply whether or not it succeeded. A repeated delivery then
                        // fails the null check.
                        loginState = null
                        // A cancelled or denied authorization only closes the dialog, with no
                        // toast.
                        if (it.resp.errCode != BaseResp.ErrCode.ERR_OK) {
                            mCustomProgressDialog?.dismiss()
                            return@subscribe
                        }
                        mLoginViewModel?.loginWithCode(it.resp.code)
                    } catch (e: Exception) {
                    }
                }
    }

    override fun padHeadBar(): Boolean = true

    override fun showHeadBar(): Boolean = false

    override fun useImmersionBar(): Boolean = false

    override fun showDividerLine(): Boolean = false

    companion object {

        const val TAG = "LoginActivity"
    }

    private fun bindClickListeners() {
        rl_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View?) {
                mCustomProgressDialog = ProgressDialog2(selfActivity)
                mCustomProgressDialog?.setTips("登录中")
                mCustomProgressDialog?.show()
                startWeChatLogin()
            }
        })
        iv_login_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View?) {
                finish()
            }
        })
        tv_service.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View?) {
                val url = AppPrefs.getUserAgreementUrl(GlobalApplication.getAppContext())
                DDWebViewActivity.start(selfActivity, url, "用户协议");
            }
        })
        tv_policy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View?) {
                val url = AppPrefs.getPrivacyPolicyUrl(GlobalApplication.getAppContext())
                DDWebViewActivity.start(selfActivity, url, "隐私政策");
            }
        })
    }

    private fun startWeChatLogin() {
        // This is false only when the API exists and reports WeChat as missing. A null API falls
        // through to the ?.sendReq below.
        if (ShareManager.getApi()?.isWXAppInstalled == false) {
            ToastUtils.showShort("您还未安装微信客户端！")
            mCustomProgressDialog?.dismiss()
            return
        }
        GlobalApplication.isOtherLoginOrShare = true
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // Stored before sending, so the reply handler can match the reply against it.
        val state = newLoginState()
        loginState = state
        req.state = state
        ShareManager.getApi()?.sendReq(req)
    }

    /**
     * Gives 32 lowercase hex characters, two per byte. For example, byte 10 gives "0a" and byte -1
     * gives "ff", because %x formats a negative Byte as its unsigned value.
     */
    private fun newLoginState(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
