/*
 * Shows the full-screen result dialog after a wrong answer, with a 3-second countdown that blocks
 * the "next" tap, plus an optional reward-video button. The caller chains create,
 * setAnswerResponse and setCallback, then calls show. Show runs onCreate once, which builds the
 * views from answerResponse and subscribes to RewardEvents tagged with the fail-dialog source. A
 * matching event, or a tap after the countdown ends, dismisses the dialog and reports a code
 * through callback. Dismiss disposes both subscriptions.
 */
package com.zaltefen.basic.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.basic.utils.rxutils.RewardEvent
import com.zaltefen.basic.utils.rxutils.RewardSource
import com.zaltefen.basic.utils.rxutils.RewardStatus
import com.zaltefen.basic.utils.rxutils.RxFlowableBus
import com.zaltefen.datasdk.model.AnswerResponse
import com.zaltefen.guess.R
import com.zaltefen.guess.app.GlobalApplication
import com.zaltefen.guess.views.TDTextView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

/**
 * answerResponse must be set before the first show, because setupViews reads it only once, inside
 * onCreate.
 */
class AnswerFailDialog(val mContext: Context) : Dialog(mContext) {

    var answerResponse: AnswerResponse? = null
        private set
    /**
     * Receives 1 when the reward video succeeds, and 2 when it fails or the user moves on without
     * it.
     */
    var callback: ((Int) -> Unit)? = null
        private set
    private var rewardDisposable: Disposable? = null
    private var countdownDisposable: Disposable? = null

    /**
     * 处理倒计时
     */
    private fun startCountdown() {
        // Cancels any earlier countdown, so showing the dialog again does not leave two timers
        // writing into tvNext.
        countdownDisposable?.dispose()
        // Emits 0, 1, 2 and 3 one second apart, starting at once, which shows "3s", "2s", "1s" and
        // "0s"; on completion the label becomes the continue text.
        countdownDisposable = Flowable.intervalRange(0L, 4L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(Consumer<Long> {
                    tvNext.text = "${3 - it}s"
                })
                .doOnComplete(io.reactivex.functions.Action {
                    // Uses a built-in label when the response has no descs.
                    tvNext.text = answerResponse?.dialog_info?.descs ?: "下一首，继续猜歌"
                })
                .subscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_answer_fail)
        configureWindow()
        setupViews()
    }

    private fun setupViews() {
        // Game mode 1 never offers the video; in other modes the button is hidden only while
        // themeAudit is on.
        if (answerResponse?.gameMode == 1) {
            rlVideoDouble?.visibility = View.GONE
        } else {
            rlVideoDouble?.visibility = if (GlobalApplication.getGlobalApp().themeAudit) View.GONE else View.VISIBLE
        }
        tv_video_double?.text = answerResponse?.dialog_info?.desc
        rlVideoDouble?.setOnClickListener {

            // Tags the ad with the fail-dialog source, the same value FailRewardFilter accepts on
            // incoming RewardEvents.
            answerResponse?.dialog_info?.rewardAd?.source = RewardSource.REWARD_DIALOG_FAIL.source
            IntentUtils.startRewardActivity(mContext, answerResponse?.dialog_info?.rewardAd)
        }
        tvNext?.setOnClickListener {
            onNextTimeout()
        }
        rl_answer_fail?.setOnClickListener {
            onNextTimeout()
        }
        // Created in onCreate and disposed in dismiss, so it only listens while the dialog is
        // first built and open.
        rewardDisposable = RxFlowableBus.instance
                .observeType(RewardEvent::class.java)
                .filter(FailRewardFilter)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer<RewardEvent> { t ->
                    dismiss()
                    // The delayed callback is a separate subscription that is not stored, so the
                    // dispose in dismiss just above does not cancel it; statuses other than
                    // success or fail invoke nothing.
                    Flowable.timer(1L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
                        when (t.status) {
                            RewardStatus.REWARD_SUCCESS.status -> callback?.invoke(1)
                            RewardStatus.REWARD_FAIL.status -> callback?.invoke(2)
                        }
                    })
                })
    }

    /**
     * Shared by the button and the root layout. It acts only after the countdown has replaced
     * every "Ns" label, because it tests whether the text contains "s".
     */
    private fun onNextTimeout() {
        // 倒计时未结束时不响应
        if (!tvNext.text.toString().contains("s")) {
            dismiss()
            callback?.invoke(2)
        }
    }

    /**
     * Each access calls findViewById again, so these are null before setContentView runs.
     */
    private val tvNext get() = findViewById<TDTextView>(R.id.tvNext)
    private val rlVideoDouble: RelativeLayout? get() = findViewById(R.id.rlVideoDouble)
    private val tv_video_double: TDTextView? get() = findViewById(R.id.tv_video_double)
    private val rl_answer_fail: RelativeLayout? get() = findViewById(R.id.rl_answer_fail)

    fun setCallback(callback: (Int) -> Unit): AnswerFailDialog {
        this.callback = callback
        return this
    }

    fun setAnswerResponse(answerResponse: AnswerResponse?): AnswerFailDialog {
        this.answerResponse = answerResponse
        return this
    }

    /**
     * Fills the screen with a transparent window background, so only the layout draws, and dims
     * what lies behind it by 0.84.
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
        // Back or outside-touch cancels go through dismiss, so the subscriptions are released but
        // callback is not invoked.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Runs on every close path, whether a tap, a reward event or a cancel.
     */
    override fun dismiss() {
        super.dismiss()
        countdownDisposable?.dispose()
        rewardDisposable?.dispose()
    }

    /**
     * The countdown restarts on every show, after the window is visible.
     */
    override fun show() {
        super.show()
        startCountdown()
    }

    companion object {
        fun create(context: Context): AnswerFailDialog {
            return AnswerFailDialog(context)
        }
    }
}
