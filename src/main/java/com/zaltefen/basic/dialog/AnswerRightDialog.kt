/*
 * Shows the full-screen result dialog after a correct answer, with the win streak, the reward
 * amount, an optional warning and a reward-video button to double it. As in the fail dialog, the
 * caller sets answerResponse and callback before show. onCreate builds the views once and
 * subscribes to RewardEvents carrying the right-dialog source. The "next" action unlocks only
 * after a 3-second countdown. A reward result or a "next" tap dismisses the dialog and calls
 * callback with a code, plus the RewardResponse on success. Dismiss releases both subscriptions.
 */
package com.zaltefen.basic.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.basic.utils.StringUtils
import com.zaltefen.basic.utils.rxutils.RewardEvent
import com.zaltefen.basic.utils.rxutils.RewardSource
import com.zaltefen.basic.utils.rxutils.RewardStatus
import com.zaltefen.basic.utils.rxutils.RxFlowableBus
import com.zaltefen.common.view.StrokeTextView
import com.zaltefen.datasdk.model.AnswerResponse
import com.zaltefen.datasdk.model.RewardResponse
import com.zaltefen.guess.R
import com.zaltefen.guess.app.GlobalApplication
import com.zaltefen.guess.views.TDTextView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class AnswerRightDialog(val mContext: Context) : Dialog(mContext) {

    var answerResponse: AnswerResponse? = null
        private set
    /**
     * The code is 1 with the event's data when the reward succeeds, and 2 with null when it fails
     * or the user taps next.
     */
    var callback: ((Int, data: RewardResponse?) -> Unit)? = null
        private set
    private var rewardDisposable: Disposable? = null
    private var countdownDisposable: Disposable? = null


    private fun startCountdown() {
        // Disposing first keeps a second show from running two countdowns at once.
        countdownDisposable?.dispose()
        // Emits 0 to 3 at one-second steps with no initial delay, so the label reads "3s", "2s",
        // "1s", "0s"; when it completes, the label becomes descs.
        countdownDisposable = Flowable.intervalRange(0L, 4L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(Consumer<Long> {
                    tvNext.text = "${3 - it}s"
                })
                .doOnComplete(io.reactivex.functions.Action {
                    // A null descs leaves the label empty, which still unlocks onNextTimeout
                    // because the text has no "s".
                    tvNext.text = answerResponse?.dialog_info?.descs
                })
                .subscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_answer_right)
        configureWindow()
        setupViews()
    }

    /**
     * 初始设置
     */
    private fun setupViews() {
        // A null streak counts as 0. For example, continuous_win = 4 shows the badge as "x4",
        // while 0 or null hides it.
        if ((answerResponse?.continuous_win ?: 0) > 0) {
            tvContinueNum?.visibility = View.VISIBLE
            tvContinueNum?.text = "连对 x${answerResponse?.continuous_win}"
        } else {
            tvContinueNum?.visibility = View.GONE
        }
        tvContinueRatio?.text = "闯关成功"
        // Both the video button and the amount are hidden while themeAudit is on.
        rlVideoDouble?.visibility = if (GlobalApplication.getGlobalApp().themeAudit) View.GONE else View.VISIBLE
        tv_video_double?.text = answerResponse?.dialog_info?.desc
        tvWithDrawNum?.visibility = if (GlobalApplication.getGlobalApp().themeAudit) View.GONE else View.VISIBLE
        // The amount is written when there is no response, no dialog_info, or a non-zero coin. In
        // the first two cases coin falls back to 0. A zero coin with dialog_info present keeps the
        // layout's own text.
        if (answerResponse == null || answerResponse?.dialog_info == null || answerResponse?.dialog_info?.coin != 0) {
            val withdrawBalance = StringUtils.formatYuanFixed(answerResponse?.dialog_info?.coin ?: 0)
            tvWithDrawNum?.text = "+${withdrawBalance}元"
        }

        // The warning line is shown only for a non-null, non-empty warning.
        if (!TextUtils.isEmpty(answerResponse?.dialog_info?.warning)) {
            tvLimitPower?.text = answerResponse?.dialog_info?.warning
            tvLimitPower?.visibility = View.VISIBLE
        } else {
            tvLimitPower?.visibility = View.GONE
        }

        rlVideoDouble?.setOnClickListener {
            // Stamps the right-dialog source on the ad, the value RightRewardFilter matches when
            // the result comes back.
            answerResponse?.dialog_info?.rewardAd?.source = RewardSource.REWARD_DIALOG_RIGHT.source
            IntentUtils.startRewardActivity(mContext, answerResponse?.dialog_info?.rewardAd)
        }
        tvNext?.setOnClickListener {
            onNextTimeout()
        }
        rl_answer_right?.setOnClickListener {
            onNextTimeout()
        }

        // Subscribed once in onCreate and released in dismiss.
        rewardDisposable = RxFlowableBus.instance
                .observeType(RewardEvent::class.java)
                .filter(RightRewardFilter)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer<RewardEvent> { t ->
                    dismiss()
                    // Waits one second after dismissing before reporting. This timer is not held
                    // in a field, so dismiss does not cancel it.
                    Flowable.timer(1L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
                        when (t.status) {
                            // The event payload is cast to RewardResponse and passed through.
                            RewardStatus.REWARD_SUCCESS.status -> callback?.invoke(1, t.data as RewardResponse?)
                            RewardStatus.REWARD_FAIL.status -> callback?.invoke(2, null)
                        }
                    })
                })
    }

    /**
     * Used by both the button and the root layout. Taps are ignored while the label still contains
     * "s", so the countdown is in effect a lock.
     */
    private fun onNextTimeout() {
        // 倒计时未结束时不响应
        if (!tvNext.text.toString().contains("s")) {
            dismiss()
            callback?.invoke(2, null)
        }
    }

    /**
     * Resolved by findViewById on each access, so they are only usable after setContentView.
     */
    private val tvNext get() = findViewById<TDTextView>(R.id.tvNext)
    private val tvLimitPower: TDTextView? get() = findViewById(R.id.tvLimitPower)
    private val tvContinueNum: StrokeTextView? get() = findViewById(R.id.tvContinueNum)
    private val tvContinueRatio: TextView? get() = findViewById(R.id.tvContinueRatio)
    private val rlVideoDouble: RelativeLayout? get() = findViewById(R.id.rlVideoDouble)
    private val tv_video_double: TDTextView? get() = findViewById(R.id.tv_video_double)
    private val tvWithDrawNum: TextView? get() = findViewById(R.id.tvWithDrawNum)
    private val rl_answer_right: LinearLayout? get() = findViewById(R.id.rl_answer_right)

    fun setCallback(callback: (Int, data: RewardResponse?) -> Unit): AnswerRightDialog {
        this.callback = callback
        return this
    }

    fun setAnswerResponse(answerResponse: AnswerResponse?): AnswerRightDialog {
        this.answerResponse = answerResponse
        return this
    }

    /**
     * A transparent window background lets the full-screen layout draw itself over content dimmed
     * by 0.84.
     */
    private fun configureWindow() {
        val window = window
        val lp = window?.attributes
        window?.setGravity(Gravity.CENTER)
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.dimAmount = 0.84f
        window?.attributes = lp
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // A cancel by back press or an outside touch also reaches the dismiss override, which
        // disposes the streams without calling callback.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Calls the superclass first, then stops the countdown and the reward listener.
     */
    override fun dismiss() {
        super.dismiss()
        countdownDisposable?.dispose()
        rewardDisposable?.dispose()
    }

    /**
     * Starts the countdown only once the dialog is showing, and restarts it on each show.
     */
    override fun show() {
        super.show()
        startCountdown()
    }

    companion object {
        fun create(context: Context): AnswerRightDialog {
            return AnswerRightDialog(context)
        }
    }
}
