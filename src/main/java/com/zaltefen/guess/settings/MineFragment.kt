/*
 * Drives a withdraw screen that lets the user pick a tier from a three-column grid and request a
 * cash withdrawal. onViewCreated builds the grid over WithdrawViewModel.items, wires the click
 * handlers, subscribes to three view-model streams and then asks for withdraw info. Each
 * withdraw-info result is stored, fills the balance and rules text, decides whether a pulsing
 * finger guide shows, and asks for the message of the current tier. Picking a tier updates
 * selectedFen and reloads that message. A withdraw tap checks the info, the tier, login and
 * balance before submitCash. A success result opens a dialog and reloads the info.
 */
package com.zaltefen.guess.settings

import android.view.View
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.ixdatia.android.arch.adapter.ReactiveAdapter
import com.zaltefen.basic.dialog.LayoutDialog
import com.zaltefen.basic.utils.DensityUtils
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.basic.utils.ScreenUtils
import com.zaltefen.basic.utils.StatUtils
import com.zaltefen.basic.utils.StringUtils
import com.zaltefen.common.utils.AccountHelper
import com.zaltefen.datasdk.model.WithDraw
import com.zaltefen.datasdk.model.WithDrawItem
import com.zaltefen.guess.R
import com.zaltefen.guess.activity.MainActivity
import com.zaltefen.guess.activity.WithdrawRecordActivity
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.fragment.adapter.WithdrawAdapter
import com.zaltefen.guess.fragment.viewmodel.WithdrawViewModel
import com.zaltefen.guess.views.TDTextView
import com.zaltefen.guess.views.tdwidget.TDFrameLayout
import com.zaltefen.guess.views.tdwidget.TDRelativeLayout
import com.zaltefen.guess.views.recyclerview.GridSpacingItemDecoration
import com.zaltefen.login.LoginHelper

import io.reactivex.functions.Consumer

//我的
class MineFragment : BaseFragment() {
    /**
     * Wraps withdrawVM.items; its selectListener is set in bindListeners.
     */
    private lateinit var withdrawDelegate: WithdrawAdapter
    private lateinit var withdrawVM: WithdrawViewModel
    private lateinit var adapter: ReactiveAdapter<WithDrawItem>
    /**
     * Latest withdraw-info result; while it is null, withdraw taps do nothing.
     */
    private var withdrawInfo: WithDraw? = null
    /**
     * Amount of the chosen tier, compared with wallet_money and sent as a string to submitCash and
     * loadCashMsg.
     */
    private var selectedFen = 0
    /**
     * Set when the result has first_cash != 1 and AppPrefs says no withdrawal yet; cleared on the
     * first tap of tier 0.
     */
    private var fingerGuideNeeded = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * initRecyclerView creates withdrawVM and withdrawDelegate, which the next two calls use; the
     * load runs only after the subscriptions exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        bindListeners()
        observeViewModel()
        withdrawVM.loadWithdraw(activity as BaseActivity)
    }

    private fun bindListeners() {
        requireView().findViewById<ImageView>(R.id.iv_set).setOnClickListener {
            IntentUtils.startSettingsActivity(activity)
        }
        // The record list needs a login; otherwise the login dialog opens instead.
        requireView().findViewById<TDTextView>(R.id.tv_with_jilu).setOnClickListener {
            if (AccountHelper.isLoggedIn()) {
                WithdrawRecordActivity.start(activity as BaseActivity)
            } else {
                LoginHelper.showLoginDialog(activity as FragmentActivity)
            }
        }
        requireView().findViewById<TDFrameLayout>(R.id.tvWithDraw).setOnClickListener {
            StatUtils.trackEvent(activity, "EVENT_MAIN_WITHDRAW_CLICK")
            if (withdrawInfo == null) return@setOnClickListener
            if (selectedFen == 0) return@setOnClickListener
            // A withdraw tap ends the second step of the finger guide.
            view?.findViewById<android.widget.ImageView>(R.id.iv_mine_finger2)?.let { finger2 ->
                if (finger2.visibility == android.view.View.VISIBLE) {
                    finger2.clearAnimation()
                    finger2.visibility = android.view.View.GONE
                }
            }
            if (AccountHelper.isLoggedIn()) {
                // The chosen amount must not exceed the balance: for example, a tier of 30 against
                // wallet_money 20 shows the toast and stops there.
                if (selectedFen > withdrawInfo!!.wallet_money!!) {
                    ToastUtils.showShort("余额不足")
                    return@setOnClickListener
                }
                StatUtils.trackEvent(activity, "EVENT_MAIN_WITHDRAW_CLICK_REAL")
                withdrawVM.submitCash(activity as BaseActivity, selectedFen.toString())
            } else {
                LoginHelper.showLoginDialog(activity as FragmentActivity)
            }
        }
        // Handles a tap on a tier in the grid.
        withdrawDelegate.selectListener = object : WithdrawAdapter.OnItemSelectListener {
            override fun onItemSelected(pos: Int) {
                // Only the first pick of tier 0 while the guide is pending saves the withdrawn
                // flag, so later loads skip the guide, and moves the guide from the first finger
                // to the second.
                if (pos == 0 && fingerGuideNeeded) {
                    fingerGuideNeeded = false
                    com.zaltefen.common.utils.AppPrefs.setWithdrawn(activity, true)
                    view?.findViewById<android.widget.ImageView>(R.id.iv_mine_finger)?.let { finger1 ->
                        finger1.clearAnimation()
                        finger1.visibility = android.view.View.GONE
                    }
                    view?.findViewById<android.widget.ImageView>(R.id.iv_mine_finger2)?.let { finger2 ->
                        finger2.visibility = android.view.View.VISIBLE
                        playFingerAnimation(finger2)
                    }
                } else {
                    // Any other pick hides both fingers.
                    view?.findViewById<android.widget.ImageView>(R.id.iv_mine_finger)?.let { finger1 ->
                        finger1.clearAnimation()
                        finger1.visibility = android.view.View.GONE
                    }
                    view?.findViewById<android.widget.ImageView>(R.id.iv_mine_finger2)?.let { finger2 ->
                        finger2.clearAnimation()
                        finger2.visibility = android.view.View.GONE
                    }
                }
                // The amount is read from the tapped item; the items are reset and the message for
                // the new amount is requested.
                selectedFen = withdrawVM.items.get(pos).fen
                withdrawVM.resetItems()
                withdrawVM.loadCashMsg(activity as BaseActivity, selectedFen.toString())
            }
        }
    }

    private var loaded = false

    /**
     * Only the first call sets loaded; each later call returns at once.
     */
    override fun lazyLoad() {
        if (loaded) return
        loaded = true
    }

    private fun playFingerAnimation(finger: android.widget.ImageView?) {
        // Moves the view from its place to 20 px left and 30 px up, then back (REVERSE), every 300
        // ms without end. A null finger makes the call a no-op.
        val anim = android.view.animation.TranslateAnimation(0f, -20f, 0f, -30f)
        anim.interpolator = android.view.animation.AccelerateInterpolator()
        anim.duration = 300L
        anim.repeatCount = android.view.animation.Animation.INFINITE
        anim.repeatMode = android.view.animation.Animation.REVERSE
        finger?.startAnimation(anim)
    }

    private fun initRecyclerView() {
        requireView().findViewById<TDRelativeLayout>(R.id.rl_mine_root).let {
            // The cast needs rl_mine_root to sit inside a LinearLayout. The top margin is 40 dp on
            // a screen with a notch and 25 dp otherwise.
            val lp = it.layoutParams as LinearLayout.LayoutParams
            if (ScreenUtils.hasNotch(activity)) {
                lp.topMargin = DensityUtils.dpToPx(40f)
            } else {
                lp.topMargin = DensityUtils.dpToPx(25f)
            }
        }
        // A new view model for each call, so each created view starts with fresh items.
        withdrawVM = WithdrawViewModel()
        withdrawDelegate = WithdrawAdapter(withdrawVM.items)
        adapter = ReactiveAdapter(withdrawDelegate, activity as BaseActivity)
        // The grid uses three spans, matching the column count given to the spacing decoration,
        // with 10 dp gaps.
        val layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_with).addItemDecoration(
            GridSpacingItemDecoration(3, DensityUtils.dpToPx(10f), DensityUtils.dpToPx(10f))
        )
        requireView().findViewById<RecyclerView>(R.id.rv_with).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_with).adapter = adapter
    }

    private fun observeViewModel() {
        // Runs for each withdraw-info result.
        withdrawVM.withdrawObservable().subscribe(Consumer { result ->
            if (result.first_cash != 1) {
                if (!com.zaltefen.common.utils.AppPrefs.isWithdrawn(activity)) {
                    view?.findViewById<android.widget.ImageView>(R.id.iv_mine_finger)?.let { finger ->
                        finger.visibility = android.view.View.VISIBLE
                        playFingerAnimation(finger)
                    }
                    fingerGuideNeeded = true
                } else {
                    view?.findViewById<android.widget.ImageView>(R.id.iv_mine_finger)?.visibility = android.view.View.GONE
                }
            } else {
                view?.findViewById<android.widget.ImageView>(R.id.iv_mine_finger)?.let { finger ->
                    finger.clearAnimation()
                    finger.visibility = android.view.View.GONE
                }
            }
            withdrawInfo = result
            // The tier highlighted in the grid is the choice; with none highlighted selectedFen is 0
            // and a withdraw tap does nothing.
            selectedFen = withdrawVM.items.firstOrNull { it.isSelect }?.fen ?: 0
            // The balance shown is wallet_money formatted by formatYuanFixed.
            requireView().findViewById<TextView>(R.id.tv_account_1).text = StringUtils.formatYuanFixed(result.wallet_money).toString()
            // Fixed rules text is used when the result has no content.
            requireView().findViewById<TDTextView>(R.id.tv_content).text = withdrawInfo?.content
                ?: "1.由于微信提现支付需要实名制，非实名用户账号无法支持提现，请务必将提现的微信号进行实名认证\n2.单笔提现金额最低0.3元，最高2000元\n3.提现申请通常1～3个工作日内审核到账，请您耐心等待\n4.0.3元提现是新人专享福利，每个账号可享受一次\n5.如发现作弊/外挂等违规手段获取奖励，豆豆猜歌有权判定获得奖励无效\n6.除0.3元新人专项提现外需猜对5000首歌曲才可以进行"
            // Loads the message for whatever tier is selected after this update.
            withdrawVM.loadCashMsg(activity as BaseActivity, selectedFen.toString())
        })
        withdrawVM.postCashObservable().subscribe(Consumer { result ->
            if (result.msg.isNotEmpty() && "提现成功" != result.msg) {
                ToastUtils.showShort(result.msg)
                return@Consumer
            }
            // The callback clicks mIvGuess, so the host activity must be MainActivity.
            val dialog = LayoutDialog.create(
                activity,
                R.layout.dialog_withdraw_success
            ).setCallback {
                (activity as MainActivity).mIvGuess.performClick()
            }
                .bindDismiss(R.id.fl_withdraw_success)
            dialog.show()
            dialog.findView(R.id.iv_withdraw_close).setOnClickListener {
                dialog.dismiss()
            }
            // Reloads the withdraw info with true, so the new balance and tiers replace the old
            // ones.
            withdrawVM.loadWithdraw(activity as BaseActivity, true)
        })
        withdrawVM.cashMsgObservable().subscribe(Consumer { result ->
            val msg = result.content
            val rlCashMsg = requireView().findViewById<TDRelativeLayout>(R.id.rl_cash_msg)
            // A null or empty message hides the whole message row.
            if (msg == null || msg.isEmpty()) {
                rlCashMsg.visibility = View.GONE
            } else {
                rlCashMsg.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_cash_msg).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_cash_msg).text = result.content
            }
        })
    }

    /**
     * Needs onViewCreated to have run, because withdrawVM is created there.
     */
    fun refreshData() {
        withdrawVM.loadWithdraw(activity as BaseActivity, true)
    }

    companion object {
        /**
         * Lets Java callers use MineFragment.newInstance() without going through the companion.
         */
        @JvmStatic
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }
}
