/*
 * Exchanges a WeChat code for an Account through RxHelper's API service and publishes the result
 * on accountObservable. Success stores and emits the account and sets the AppPrefs logged-in flag.
 * Failure emits a blank Account, which subscribers detect by its empty uid.
 */
package com.zaltefen.login

import android.text.TextUtils
import com.ixdatia.android.arch.viewmodel.BaseViewModel
import com.zaltefen.basic.utils.Logger
import com.zaltefen.common.utils.Account
import com.zaltefen.common.utils.AppPrefs
import com.zaltefen.datasdk.rxutils.CallbackListener
import com.zaltefen.datasdk.rxutils.RxCallback
import com.zaltefen.datasdk.rxutils.RxHelper
import com.zaltefen.guess.app.GlobalApplication
import io.reactivex.Observable

class LoginViewModel : BaseViewModel() {

    /**
     * A PublishSubject does not replay, so only subscribers attached before loginWithCode
     * completes see the result.
     */
    private val wxInfoSubject = io.reactivex.subjects.PublishSubject.create<Account>()
    val accountObservable: Observable<Account> = wxInfoSubject.hide()
    var account = Account()

    fun loginWithCode(code: String) {
        Logger.debug("getWxInfo:code")
        RxHelper.getInstance().enqueue(null, RxHelper.apiService().toWxLogin(code, "1"), object : RxCallback<Account>() {
            override fun onSuccess(baseInfo: Account?, body: CallbackListener.EntityBody?) {
                // A null success body returns here, so nothing is emitted and subscribers get no
                // result at all.
                account = baseInfo ?: return
                validateAccount()
                wxInfoSubject.onNext(baseInfo)
                AppPrefs.setLoggedIn(GlobalApplication.getAppContext(), true)
            }

            override fun onFailure(errorMsg: String?, errorCode: Int) {
                wxInfoSubject.onNext(Account())
            }
        })
    }

    // Neither outcome of these checks currently triggers any action.
    fun validateAccount(): Unit {
        if (TextUtils.isEmpty(account.openid)) {
            return
        }
        if (TextUtils.isEmpty(account.type)) {
            return
        }
    }
}
