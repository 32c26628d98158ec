/*
 * Builds the settings screen: it shows the stored account's avatar, name and uid, and wires each
 * row to a web page, feedback, the update check or a base-URL switch. Login state moves two ways.
 * The logout dialog clears the account and posts LoginEvent(2) on RxFlowableBus, and
 * observeLoginEvents refreshes or clears the user views on every LoginEvent. Updates run
 * fetchReleaseInfo, then showUpdateDialog, then downloadApk, which passes progress to
 * UpdateDownloadCallback. initViews reads synthetic view references, so it can only run once the
 * view exists.
 */
package com.zaltefen.guess.settings

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.ToastUtils
import com.app.media.image.loader.ImageLoader
import com.zaltefen.basic.dialog.AppInstallDialog
import com.zaltefen.basic.dialog.DialogFactory
import com.zaltefen.basic.utils.ApkDownloadTask
import com.zaltefen.basic.utils.AutoDisposeUtils
import com.zaltefen.basic.utils.ClipboardUtils
import com.zaltefen.basic.utils.DensityUtils
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.basic.utils.ScreenUtils
import com.zaltefen.basic.utils.rxutils.LoginEvent
import com.zaltefen.basic.utils.rxutils.RxFlowableBus
import com.zaltefen.common.utils.AccountHelper
import com.zaltefen.common.utils.AppPrefs
import com.zaltefen.common.utils.DeviceUtils
import com.zaltefen.datasdk.app.ApiClient
import com.zaltefen.datasdk.app.Constants
import com.zaltefen.datasdk.model.ReleaseInfo
import com.zaltefen.datasdk.rxutils.CallbackListener
import com.zaltefen.datasdk.rxutils.RxCallback
import com.zaltefen.datasdk.rxutils.RxHelper
import com.zaltefen.guess.R
import com.zaltefen.guess.activity.DDWebViewActivity
import com.zaltefen.guess.app.AppConfigStore
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.app.GlobalApplication
import com.zaltefen.guess.click.DebouncedClickListener
import com.zaltefen.guess.helper.TaskRunner
import com.zaltefen.login.LoginHelper

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_set.*

class SettingFragment : BaseFragment() {

    // Holds the running download so a later install click can cancel it before starting a new one;
    // it stays null until the first download.
    private var downloadTask: ApkDownloadTask? = null

    companion object {
        fun newInstance(): SettingFragment = SettingFragment()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_set
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are filled from stored account data before the subscription starts, so they are
        // correct even if no LoginEvent ever arrives.
        initViews()
        observeLoginEvents()
    }

    private fun observeLoginEvents() {
        // The subscription is disposed with this fragment's lifecycle and delivered on the main
        // thread, because the handler writes to views.
        RxFlowableBus.instance.observeType(LoginEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDisposeUtils.autoDispose(this))
            .subscribe { event: LoginEvent ->
                // 更新登录按钮文字
                updateLoginButtonText()
                // Any type other than 1 counts as logged out. For example, the LoginEvent(2)
                // posted by the logout dialog resets the fields and finishes the host activity,
                // while type 1 reloads name, uid and avatar from AccountHelper.
                if (event.type != 1) {
                    tv_login.text = "登录"
                    tv_user_nike.text = ""
                    tv_user_id.text = ""
                    iv_user_avatar.setImageResource(R.drawable.default_round_head)
                    this@SettingFragment.activity.finish()
                } else {
                    ImageLoader.load(this@SettingFragment.activity, AccountHelper.getAvatar()).into(iv_user_avatar)
                    tv_user_nike.text = AccountHelper.getName()
                    tv_user_id.text = AccountHelper.getUid()
                    tv_login.text = "退出登录"
                }
            }
    }

    fun initViews() {
        // The cast requires rl_set_root to sit in a LinearLayout. The top margin is 40dp on
        // notched screens and 25dp otherwise, converted to pixels.
        val layoutParams = rl_set_root.layoutParams as LinearLayout.LayoutParams
        if (ScreenUtils.hasNotch(activity)) {
            layoutParams.topMargin = DensityUtils.dpToPx(40.0f)
        } else {
            layoutParams.topMargin = DensityUtils.dpToPx(25.0f)
        }

        ImageLoader.load(activity, AccountHelper.getAvatar()).into(iv_user_avatar)
        tv_user_nike.text = AccountHelper.getName()
        tv_user_id.text = AccountHelper.getUid()
        // A long press on the title shows and copies device identifiers: the device id line, a UID
        // line only when logged in, then the push registration token, e.g. "android_id : X\nUID :
        // 7\ntoken : T". Returning true consumes the press.
        tv_set_title.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val token = JPushInterface.getRegistrationID(activity)
                val androidId = "android_id : ${DeviceUtils.getImei(GlobalApplication.getAppContext())}"
                val uid = if (AccountHelper.isLoggedIn()) "\nUID : ${AccountHelper.getUid()}" else ""
                val duid = "token : $token"
                val textContent = androidId + uid + "\n" + duid
                Toast.makeText(activity, textContent + "  已复制", Toast.LENGTH_SHORT).show()
                ClipboardUtils.copyText(textContent)
                return true
            }
        });
        iv_set_back.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                this@SettingFragment.activity.finish()
            }
        })
        tvVersion.text = "v" + AppConfigStore.appVersion

        updateLoginButtonText()
        // Debounced so quick repeated taps do not stack dialogs. When logged in, a confirm
        // dialog's positive button clears the account, updates the label and broadcasts
        // LoginEvent(2), and the negative button does nothing. When logged out, it opens the login
        // dialog.
        fl_login.setOnClickListener(object :
            DebouncedClickListener() {
            override fun onClick(v: View) {
                super.onClick(v)
                if (AccountHelper.isLoggedIn()) {
                    DialogFactory.createDialog(activity, DialogInterface.OnClickListener { _, _ ->
                        AccountHelper.clearAccount()
                        updateLoginButtonText()
                        ToastUtils.showShort("退出登录成功")
                        RxFlowableBus.instance.post(LoginEvent(2))
                    }, DialogInterface.OnClickListener { _, _ -> }, "", "确认退出？", "确认", "取消")
                } else {
                    LoginHelper.showLoginDialog(activity)
                }
            }
        })
        ll_user_service.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                DDWebViewActivity.start(
                    activity as BaseActivity,
                    AppPrefs.getUserAgreementUrl(GlobalApplication.getAppContext()),
                    "用户协议"
                )
            }
        })
        ll_policy.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                DDWebViewActivity.start(
                    activity as BaseActivity,
                    AppPrefs.getPrivacyPolicyUrl(GlobalApplication.getAppContext()),
                    "隐私政策"
                )
            }
        })
        ll_feed_back.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                IntentUtils.startFeedbackActivity(activity)
            }
        })
        rl_update.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                fetchReleaseInfo()
            }
        })
        iv_arrow1.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens whatever address is typed into et_http_test in the web view; empty input
                // only shows a prompt toast.
                val httpStr = et_http_test.text.toString()
                if (TextUtils.isEmpty(httpStr)) {
                    ToastUtils.showShort("请输入访问地址")
                    return
                }
                DDWebViewActivity.start(
                    activity as BaseActivity,
                    et_http_test.text.toString(),
                    "测试网页"
                )
            }
        })
        // The visible label mirrors the current base URL: tv_current1 marks the port-88 address
        // and tv_current the other. The two click handlers below treat these visibilities as the
        // current-state flag.
        if (Constants.getBaseUrl() == "http://api.example:88") {
            tv_current.visibility = View.GONE
            tv_current1.visibility = View.VISIBLE
        } else {
            tv_current.visibility = View.VISIBLE
            tv_current1.visibility = View.GONE
        }
        rl_test_http.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // If this address is already selected, nothing happens. Otherwise the base URL is
                // switched, the labels are swapped and the stored account is cleared.
                if (tv_current1.visibility == View.VISIBLE) {
                    return
                }
                ApiClient.resetBaseUrl("http://api.example:88")
                tv_current.visibility = View.GONE
                tv_current1.visibility = View.VISIBLE
                AccountHelper.clearAccount()
            }
        })
        rl_real_http.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Mirror of the handler above for the other address; it also clears the account on
                // every real switch.
                if (tv_current.visibility == View.VISIBLE) {
                    return
                }
                ApiClient.resetBaseUrl("https://api.example")
                tv_current.visibility = View.VISIBLE
                tv_current1.visibility = View.GONE
                AccountHelper.clearAccount()
            }
        })
        // The block holding the address controls is hidden here, so those handlers only fire if
        // something else makes ll_test visible.
        ll_test.visibility = View.GONE
        rl_about.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DDWebViewActivity.start(
                    activity as BaseActivity, AppPrefs.getAboutUrl(
                        GlobalApplication.getAppContext()
                    ), "关于我们"
                )
            }
        })
        // 审核状态
        if (GlobalApplication.getGlobalApp().themeAudit) {
            // When themeAudit is set, the user info row and the login button are both hidden.
            ll_user.visibility = View.GONE
            fl_login.visibility = View.GONE
        } else {
            ll_user.visibility = View.VISIBLE
            fl_login.visibility = View.VISIBLE
        }
    }

    // The label depends on AccountHelper alone, so it is recomputed at init, after logout and on
    // every LoginEvent.
    private fun updateLoginButtonText() {
        if (AccountHelper.isLoggedIn()) {
            tv_login.text = "退出登录"
        } else {
            tv_login.text = "登录"
        }
    }

    override fun lazyLoad() {

    }

    private fun fetchReleaseInfo() {
        // Requests release info with the argument "1", tied to this fragment through RxHelper.
        // Success goes to showUpdateDialog, and failure shows a toast with the error message.
        RxHelper.getInstance().enqueue(
            this, RxHelper.apiService().getReleaseInfo("1"), object : RxCallback<ReleaseInfo>() {
                override fun onPreExecute() {
                    super.onPreExecute()
                }

                override fun onSuccess(releaseInfo: ReleaseInfo?, entryBody: CallbackListener.EntityBody) {
                    showUpdateDialog(releaseInfo)
                }

                override fun onFailure(errorMsg: String?, errorCode: Int) {
                    ToastUtils.showShort("onFailure $errorMsg")
                }
            })
    }

    private fun showUpdateDialog(releaseInfo: ReleaseInfo?) {
        // With the safe call, a null activity gives null != false, which is true. So the method
        // returns when the activity is gone or finishing, before any dialog is built.
        if (activity?.isFinishing != false) {
            return
        }
        if (releaseInfo == null) {
            return
        }
        // An isnew value of "0" only shows a toast. Any other value, null included, opens the
        // install dialog, whose button starts downloadApk.
        if ("0" == releaseInfo.isnew) {
            ToastUtils.showShort("当前版本是最新版本,不需要升级")
        } else {
            val dialog: AppInstallDialog = AppInstallDialog.create(activity)
            dialog.setInstallData(View.OnClickListener {
                downloadApk(releaseInfo, dialog)
            }, releaseInfo).show()
            dialog.setDownloading(true)
        }
    }

    private fun downloadApk(releaseInfo: ReleaseInfo?, dialog: AppInstallDialog) {
        // Cancels any earlier download so that only one task reports to a dialog.
        downloadTask?.cancel(true)
        downloadTask = ApkDownloadTask(activity, UpdateDownloadCallback(dialog))
        // The app name is passed as the second argument. The url is null when releaseInfo is null.
        TaskRunner.executeTask(
            downloadTask,
            releaseInfo?.url,
            activity.getString(R.string.app_name)
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
