/*
 * Runs the main guessing screen. It shows a saved game-over screen, or else builds the views,
 * subscribes to the answer view model and binds to MusicService. Once the service connects,
 * loadHomeInfo asks the view model for a question, and each homeObservable emission stores the
 * music and question, redraws the board, queues barrage items and may start playback. Tapping an
 * answer pauses music and submits it with a ticket picked by gameMode; the result opens a right or
 * wrong dialog whose callbacks reload the next question. A stored rewardAd turns the next reload
 * into a reward activity launch, and RewardEvent messages on the bus bring control back to
 * loadHomeInfo.
 */
package com.zaltefen.guess.settings

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.app.media.image.loader.ImageLoader
import com.kd.easybarrage.BarrageView
import com.ixdatia.android.arch.adapter.ReactiveAdapter
import com.zaltefen.basic.dialog.AnswerFailDialog
import com.zaltefen.basic.dialog.AnswerRightDialog
import com.zaltefen.basic.dialog.LayoutDialog
import com.zaltefen.basic.utils.DensityUtils
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.basic.utils.JsonUtils
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.ScreenUtils
import com.zaltefen.basic.utils.StringUtils
import com.zaltefen.basic.utils.rxutils.RewardEvent
import com.zaltefen.basic.utils.rxutils.RewardSource
import com.zaltefen.basic.utils.rxutils.RewardStatus
import com.zaltefen.basic.utils.rxutils.RxFlowableBus
import com.zaltefen.common.utils.AppPrefs
import com.zaltefen.common.utils.TextHighlightUtils
import com.zaltefen.datasdk.model.Answer
import com.zaltefen.datasdk.model.AnswerResponse
import com.zaltefen.datasdk.model.BarrageInfo
import com.zaltefen.datasdk.model.DialogInfo
import com.zaltefen.datasdk.model.GameOver
import com.zaltefen.datasdk.model.Home
import com.zaltefen.datasdk.model.Music
import com.zaltefen.datasdk.model.RewardAd
import com.zaltefen.datasdk.model.RewardResponse
import com.zaltefen.datasdk.model.TxtQuestion
import com.zaltefen.guess.R
import com.zaltefen.guess.activity.MainActivity
import com.zaltefen.guess.app.AppConfigStore
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.app.GlobalApplication
import com.zaltefen.guess.fragment.adapter.AnswerAdapterDelegate
import com.zaltefen.guess.fragment.viewmodel.AnswerViewModel
import com.zaltefen.guess.views.GameAnimations
import com.zaltefen.guess.views.TDTextView
import com.zaltefen.guess.views.tdwidget.TDFrameLayout
import com.zaltefen.guess.views.tdwidget.TDLinearLayout
import com.zaltefen.music.BroadcastActions
import com.zaltefen.music.sendCommand
import com.zaltefen.music.service.MusicService
import com.zaltefen.video.sound.SoundPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The fragment is its own ServiceConnection, so the same instance is passed to bindService and
 * unbindService.
 */
class HomeFragment : BaseFragment(), ServiceConnection {

    /**
     * Timer that feeds barrageList into the barrage view every two seconds; it is replaced on each
     * startBarrage call and disposed in onDestroyView.
     */
    private var barrageDisposable: Disposable? = null
    /**
     * Music payload of the current question; it supplies the tickets for submitAnswer, the
     * counters drawn by refreshGameView and the track handed to MusicService.
     */
    private var music: Music? = null
    /**
     * Set only by type 2 emissions; refreshGameView shows its content.
     */
    private var txtQuestion: TxtQuestion? = null
    //是否已显示游戏结束界面
    private var gameOverShown = false


    /**
     * Last value from homeObservable; the first-music dialog plays its music when the user taps
     * start.
     */
    private var home: Home? = null
    /**
     * Auto-dismiss timer of the double reward dialog, disposed with the view.
     */
    private var dialogCountdownDisposable: Disposable? = null
    /**
     * Copied from the global app in initViews; when true the wallet is hidden and the withdraw,
     * double reward and first-music dialogs are skipped.
     */
    private var themeAuditing = false
    private var rewardDisposable: Disposable? = null
    private var countdownDisposable: Disposable? = null
    /**
     * Shown when success_num is exactly 4; startCountdown reveals its close button after the
     * countdown.
     */
    private var withdrawDialog: LayoutDialog? = null
    /**
     * Readable from outside; while it is showing, a loaded music question is not auto-played and
     * the dialog's own callback starts playback instead.
     */
    var firstMusicDialog: LayoutDialog? = null
        private set
    /**
     * Created in initViews, so bindObservers must run after initViews.
     */
    private lateinit var mHomeInfoVM: AnswerViewModel
    private lateinit var mAnswerDelegate: AnswerAdapterDelegate
    private var answerSubscription: Disposable? = null
    private var homeSubscription: Disposable? = null
    /**
     * Reward ad carried by the last answer result; while it is set and audit mode is off, the next
     * loadHomeInfo opens the reward activity instead of loading a question.
     */
    private var rewardAd: RewardAd? = null
    /**
     * 答题结果弹窗是否正在显示
     */
    private var answerDialogShowing: Boolean = false

    /**
     * 游戏模式：0表示初始模式，1表示复活模式
     */
    private var gameMode = 0

    /**
     * 为true时在onResume/onPause中恢复或暂停音乐
     */
    @JvmField
    var shouldResumeMusic = false

    override fun getLayoutResId(): Int
        = R.layout.fragment_home

    override fun lazyLoad() {

    }

    private fun initExtras() {

    }


    /**
     * Set when the bound service connects and cleared on disconnect; playMusic does nothing while
     * it is null.
     */
    private var musicService: MusicService? = null

    /**
     * A saved game-over JSON sends the fragment straight to the game-over screen without views,
     * observers or a service binding. gameOverShown then tells releaseMusic not to unbind.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val gameOverStr = AppPrefs.getGameOver(context)
        if (!TextUtils.isEmpty(gameOverStr)) {
            val gameOver = JsonUtils.fromJson<GameOver>(gameOverStr, GameOver::class.java)
            showGameOverFragment(gameOver)
            gameOverShown = true
        } else {
            // initViews must come first because it creates mHomeInfoVM and mAnswerDelegate, which
            // bindObservers and setupRecyclerView use.
            initViews()
            initExtras()
            bindObservers()
            // The first question is loaded only from onServiceConnected, so a service can be
            // present when its music arrives.
            bindMusicService()
        }
    }

    private fun bindMusicService() {
        val intent = Intent(activity, MusicService::class.java)
        // BIND_AUTO_CREATE creates the service if needed; the binding lasts until releaseMusic
        // unbinds it.
        activity.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    /**
     * Sets the track on the service and then broadcasts play; without a connected service neither
     * step happens.
     */
    private fun playMusic(music: Music?) {
        musicService?.let {
            it.setCurrentMusic(music)
            sendCommand(BroadcastActions.play())// 通过广播发送命令开始播放音乐
        }
    }

    private fun initViews() {
        // The wallet and the continue icon are shown only outside audit mode, and the settings
        // icon only inside it.
        themeAuditing = GlobalApplication.getGlobalApp().themeAudit
        requireView().findViewById<TDLinearLayout>(R.id.ll_wallet_container).visibility = if (themeAuditing) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_to_set).visibility = if (themeAuditing) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.iv_continue_package).visibility = if (!themeAuditing) View.VISIBLE else View.GONE
        GameAnimations.playRun(requireView().findViewById<LottieAnimationView>(R.id.lottieViewDisc))
        // Devices with a notch get 40dp top padding and all others get 25dp.
        if (ScreenUtils.hasNotch(activity)) {
            requireView().findViewById<RelativeLayout>(R.id.rl_home_root).setPadding(0, DensityUtils.dpToPx(40f), 0, 0)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_home_root).setPadding(0, DensityUtils.dpToPx(25f), 0, 0)
        }

        mHomeInfoVM = AnswerViewModel()
        // The delegate's click callback pauses playback before submitting the chosen answer id.
        mAnswerDelegate = AnswerAdapterDelegate(mHomeInfoVM.answers) { answerId: Int ->
            pauseMusic()
            //答题
            submitAnswer(answerId)
        }

        // Cached start-up data, if present, fills the wallet and counters before any question
        // arrives. With fewer than 5 answered questions the first-music dialog may appear;
        // otherwise the flag is set so it never does.
        val mainstart = AppConfigStore.loadMainstart()
        if (mainstart != null) {
            showMoney(mainstart.wallet_money)
            showCountStats(mainstart.total_count, mainstart.success_num)
            showContinueCorrect(mainstart.continuous_win)
            if (mainstart.total_count < 5) {
                showFirstMusicDialog()
            } else {
                AppPrefs.setFirstMusic(activity, true)
            }
        }
        Logger.debug("height:" + ScreenUtils.getScreenHeight(activity))

        // 根据屏幕高度调整歌名的上边距
        val layoutParams = requireView().findViewById<TextView>(R.id.tv_answer_song_name).layoutParams as RelativeLayout.LayoutParams
        // A screen exactly 1920 px high gets 20dp, a taller one such as 2340 px gets 35dp, and a
        // shorter one gets 12dp.
        if (ScreenUtils.getScreenHeight(activity) == 1920) {
            layoutParams.topMargin = DensityUtils.dpToPx(20f)
        } else if (ScreenUtils.getScreenHeight(activity) > 1920) {
            layoutParams.topMargin = DensityUtils.dpToPx(35f)
        } else {
            layoutParams.topMargin = DensityUtils.dpToPx(12f)
        }

        // Needs mAnswerDelegate, created above.
        setupRecyclerView()

    }

    @SuppressLint("CheckResult")
    private fun bindObservers() {
        // Types 0 and 2 both redraw the board and append barrage items; type 1 saves the game-over
        // data so the next view creation goes straight to the game-over screen.
        homeSubscription = mHomeInfoVM.homeObservable.subscribe {
            home = it

            when (it?.type) {
                0 -> {
                    //音乐
                    requireView().findViewById<LottieAnimationView>(R.id.lottieViewDisc).visibility = View.VISIBLE
                    requireView().findViewById<NestedScrollView>(R.id.svTxtQuestion).visibility = View.GONE

                    music = it.music
                    // barrageList is appended to and never replaced, so items not yet shown from
                    // earlier questions stay queued.
                    it.barrage_list?.let { list -> barrageList.addAll(list) }
                    refreshGameView()
                    // When the first-music dialog is up, playback waits for its start button.
                    if (firstMusicDialog?.isShowing != true) {
                        playMusic(it.music)
                    }
                }
                1 -> {
                    //游戏结束
                    val gameOverStr = JsonUtils.toJson(it.game_over)
                    AppPrefs.setGameOver(context, gameOverStr)
                    showGameOverFragment(it.game_over)
                }
                2 -> {
                    //文本题
                    requireView().findViewById<LottieAnimationView>(R.id.lottieViewDisc).visibility = View.GONE
                    requireView().findViewById<NestedScrollView>(R.id.svTxtQuestion).visibility = View.VISIBLE
                    // Text questions store music but do not start playback here.
                    music = it.music
                    it.barrage_list?.let { list -> barrageList.addAll(list) }
                    txtQuestion = it.txt_question
                    refreshGameView()
                }
            }
        }

        // When observeState is false no dialog is shown and a fresh question is requested instead.
        answerSubscription = mHomeInfoVM.submitObservable.subscribe {
            if (it.observeState) {
                //设置游戏模式
                it.gameMode = gameMode

                // gameMode is copied into the response before either dialog reads it.
                if (it.is_right == 1) {
                    SoundPlayer.playRight()
                    showAnswerSuccessDialog(it)
                } else {
                    // A wrong answer carries the current question's revive ticket into the fail
                    // dialog.
                    it.relive_ticket = music?.relive_ticket
                    SoundPlayer.playError()
                    showAnswerFailDialog(it)
                }

                // Only a result with a non-empty sence replaces rewardAd, so otherwise an earlier
                // ad stays stored. The dialog is already open here, but its callbacks run later on
                // user action and see the new value.
                if (it.rewardAd?.sence?.isNotEmpty() == true) {
                    rewardAd = it.rewardAd
                }
            } else {
                //重新请求数据
                loadHomeInfo()
            }

        }
        // Opens the wallet by clicking the activity's mine tab.
        requireView().findViewById<TDLinearLayout>(R.id.ll_wallet_container).setOnClickListener {
            (activity as MainActivity).mIvMine.performClick()
        }

        requireView().findViewById<ImageView>(R.id.iv_to_set).setOnClickListener {
            IntentUtils.startSettingsActivity(activity)

        }

        // Only events from this fragment's reward flow and from the right-answer dialog reach the
        // handler, which runs on the main thread.
        rewardDisposable = RxFlowableBus.instance.observeType(RewardEvent::class.java)
            .filter {
                it.source == RewardSource.REWARD_HOME_FRAGMENT.source
                        || it.source == RewardSource.REWARD_DIALOG_RIGHT.source
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it.source) {
                    RewardSource.REWARD_HOME_FRAGMENT.source -> when (it.status) {
                        // A completed home reward plays the coin animation and sound and then
                        // reloads; a failure just reloads. loadHomeInfo cleared rewardAd before
                        // launching, so both reloads fetch a question.
                        RewardStatus.REWARD_SUCCESS.status -> {
                            GameAnimations.playCoin(requireView().findViewById<LottieAnimationView>(R.id.lottieViewRunCoin))
                            SoundPlayer.playCoin()
                            loadHomeInfo()
                        }
                        RewardStatus.REWARD_FAIL.status -> loadHomeInfo()
                    }

                    // Once the right-answer dialog's reward flow reports back, the stored ad is
                    // dropped so the dialog's callback, which reloads, fetches a question instead
                    // of launching the ad again.
                    RewardSource.REWARD_DIALOG_RIGHT.source -> {
                        rewardAd = null
                    }
                }
            }
    }

    /**
     * Audit mode skips the dialog and sets the first-music flag at once. Otherwise the dialog
     * opens only while the flag is unset; its start button plays whatever music home holds at tap
     * time and then sets the flag.
     */
    private fun showFirstMusicDialog() {
        if (themeAuditing) {
            playMusic(home?.music)
            AppPrefs.setFirstMusic(activity, true)
        } else {
            if (!AppPrefs.isFirstMusic(activity)) {
                firstMusicDialog = LayoutDialog.create(activity, R.layout.dialog_first_music)
                    .setCallback { _: View? ->
                        Logger.debug("开始听歌")
                        playMusic(home?.music)
                        AppPrefs.setFirstMusic(activity, true)
                    }
                    .bindDismiss(R.id.fl_start_music)
                // The pulse on the start button is infinite, so it is cleared when the dialog
                // dismisses.
                val viewGroup = firstMusicDialog?.findView(R.id.fl_start_music) as TDFrameLayout
                startPulseAnimation(viewGroup)
                firstMusicDialog?.setOnDismissListener {
                    viewGroup.clearAnimation()
                }
                firstMusicDialog?.show()
            }
        }
    }

    private fun setupRecyclerView() {
        // SoundPlayer is initialized here, before the result handlers call its play methods.
        SoundPlayer.init(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_question).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter is built from the delegate, which holds the view model's answers list.
        answerListAdapter = ReactiveAdapter(mAnswerDelegate, activity as BaseActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_question).adapter = answerListAdapter
    }

    private var answerListAdapter: ReactiveAdapter<Answer>? = null
    /**
     * Rebuilt by refreshGameView from the current music's answer list.
     */
    private val answers: MutableList<Answer> = ArrayList()

    /**
     * 显示余额
     */
    private fun showMoney(totalMoney: Int) {
        // formatYuanFixed formats the raw integer amount before the unit suffix is appended.
        val formatMoney = StringUtils.formatYuanFixed(totalMoney)
        requireView().findViewById<TextView>(R.id.tv_current_money).text = "${formatMoney}元"
    }

    /**
     * 显示答题数量
     */
    @SuppressLint("SetTextI18n")
    private fun showCountStats(totalNum: Int, rightNum: Int) {
        // With totalNum 12 the label is built around 12 and that number is highlighted in
        // c_FFC145; the right-count label works the same way with rightNum.
        val content = "第$totalNum" + "首"
        val strToHighLight = arrayOf(totalNum.toString())
        val highLightedContent = TextHighlightUtils.highlightKeywords(
            content, strToHighLight, intArrayOf(ContextCompat.getColor(context!!, R.color.c_FFC145))
        )
        requireView().findViewById<TDTextView>(R.id.tv_current_num).text = highLightedContent

        val content1 = "猜对歌曲数:$rightNum"
        val strToHighLight1 = arrayOf(rightNum.toString())
        val highLightedContent1 = TextHighlightUtils.highlightKeywords(
            content1, strToHighLight1, intArrayOf(ContextCompat.getColor(context!!, R.color.c_FFC145))
        )
        requireView().findViewById<TDTextView>(R.id.tv_right_num).text = highLightedContent1
    }

    @SuppressLint("SetTextI18n")
    private fun showAnswerSuccessDialog(data: AnswerResponse) {
        // With no context the dialog is skipped and answerDialogShowing stays false.
        val context = context

        if (context != null) {

            AnswerRightDialog.create(context)
                .setAnswerResponse(data)
                .setCallback { choice: Int, rewardResponse: RewardResponse? ->
                    //连对数显示
                    showContinueCorrect(data.continuous_win)

                    //金币动画
                    GameAnimations.playCoin(requireView().findViewById<LottieAnimationView>(R.id.lottieViewRunCoin))
                    SoundPlayer.playCoin()
                    answerDialogShowing = false

                    when (choice) {

                        1 -> if (!themeAuditing) {
                            showDoubleRewardDialog(rewardResponse?.dialog_info)
                        }
                    }
                    // The reload runs after the double reward dialog opens, and it opens the
                    // reward activity instead if rewardAd is set.
                    loadHomeInfo()


                    // Only a success count of exactly 4 opens the withdraw dialog. It shows the
                    // wallet balance and a countdown before it can be closed.
                    if (data.success_num == 4) {
                        if (!themeAuditing) {
                            withdrawDialog = LayoutDialog
                                .create(activity, R.layout.dialog_first_withdraw)
                                .setCallback { _: View? ->
                                    (activity as MainActivity).mIvMine.performClick()
                                }
                                .bindDismiss(R.id.fl_start_withdraw)
                            (withdrawDialog?.findView(R.id.tv_current_battery1) as TextView).text = StringUtils.formatYuanFixed(data.wallet_money)
                            withdrawDialog?.show()
                            startCountdown(withdrawDialog?.findView(R.id.tv_withdraw_countdown) as TextView)
                            val viewGroup = withdrawDialog?.findView(R.id.fl_start_withdraw) as FrameLayout
                            startPulseAnimation(viewGroup)
                            withdrawDialog?.setOnDismissListener {
                                viewGroup.clearAnimation()
                            }
                        }
                    }
                }
                .show()
            // Set after show() so resumeMusic and playBackgroundMusic skip playback while the
            // result is on screen.
            answerDialogShowing = true
            Logger.debug("answerSuccess: isShowAnswerDialog:" + answerDialogShowing)
        }
    }

    /**
     * Scales the view between 100% and 105% around its centre, 600 ms each way, reversing until
     * clearAnimation is called.
     */
    private fun startPulseAnimation(viewGroup: View?) {
        val animation = ScaleAnimation(
            1f, 1.05f,
            1f, 1.05f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.setInterpolator(AccelerateInterpolator())
        animation.setDuration(600)
        animation.setRepeatCount(Animation.INFINITE)
        animation.setRepeatMode(Animation.REVERSE)
        viewGroup?.startAnimation(animation)
    }


    private fun startCountdown(textView: TextView) {
        // Any earlier countdown is stopped so two timers never write to the dialog.
        if (countdownDisposable != null) countdownDisposable!!.dispose()
        // intervalRange emits 0 to 5, the first at once and then one per second, so the label
        // reads 5s down to 0s. Completion then hides it and shows a close button that dismisses
        // the withdraw dialog.
        countdownDisposable = Observable.intervalRange(0L, 6L, 0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { aLong: Long ->
                textView.text = (5 - aLong).toString() + "s"
            }
            .doOnComplete {
                textView.visibility = View.GONE
                withdrawDialog?.findView(R.id.iv_withdraw_close)?.visibility = View.VISIBLE
                withdrawDialog?.findView(R.id.iv_withdraw_close)?.setOnClickListener { v: View? -> withdrawDialog?.dismiss() }
            }
            .subscribe()
    }


    /**
     *  显示答错弹窗
     */
    private fun showAnswerFailDialog(data: AnswerResponse) {
        val context = context
        if (context != null) {
            AnswerFailDialog.create(context)
                .setAnswerResponse(data)
                .setCallback { choice: Int ->
                    answerDialogShowing = false
                    when (choice) {
                        // For revive, gameMode 1 makes submitAnswer send relive_ticket, and the
                        // same question's music resumes without a reload.
                        1 -> {
                            gameMode = 1
                            resumeMusic()
                        }
                        2 -> {
                            // Giving up reloads, and loadHomeInfo resets gameMode to 0.
                            loadHomeInfo()
                            //连对数显示
                            showContinueCorrect(data.continuous_win)
                        }
                    }


                }
                .show()
            answerDialogShowing = true
            Logger.debug("answerFail: isShowAnswerDialog:" + answerDialogShowing)

        }
    }


    /**
     * 显示连对数
     */
    @SuppressLint("SetTextI18n")
    private fun showContinueCorrect(continuousWin: Int) {
        requireView().findViewById<TDTextView>(R.id.tv_continue_correct).text = "连对x $continuousWin"
    }

    /**
     * 刷新界面
     */
    @SuppressLint("SetTextI18n")
    private fun refreshGameView() {
        // Every value falls back when music is null: money 0, both counts 0 and an empty answer
        // list.
        requireView().findViewById<TextView>(R.id.tv_answer_song_name).text = music?.show_title


        // Literal backslash-n sequences in the content become real line breaks.
        requireView().findViewById<TextView>(R.id.tvTxtQuestionTitle).text = txtQuestion?.content?.replace("\\n", "\n")


        //显示余额
        showMoney(music?.wallet_money ?: 0)

        //显示答题数量
        val totalAnswerCount: Int = music?.total_count ?: 0
        val rightCount: Int = music?.success_num ?: 0
        showCountStats(totalAnswerCount, rightCount)
        // The list is cleared first so no answers from the previous question remain.
        answers.clear()
        music?.answer_list?.let { answers.addAll(it) }
        answerListAdapter?.notifyDataSetChanged()

        // Restarts the barrage timer on every refresh.
        startBarrage()

        // A finger_position of -1 hides the hint finger. Any other value, or 1 when music is null,
        // is placed by moveFinger after a 50 ms delay posted on the RecyclerView, whose y position
        // moveFinger reads.
        if (music?.finger_position == -1) {
            view?.findViewById<ImageView>(R.id.iv_guess_finger)?.clearAnimation()
            view?.findViewById<ImageView>(R.id.iv_guess_finger)?.visibility = View.GONE

        } else {
            view?.findViewById<ImageView>(R.id.iv_guess_finger)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_question).postDelayed({ moveFinger(music?.finger_position ?: 1) }, 50)
        }
    }

    /**
     * Queue of barrage items, appended by each home emission and drained one per tick by
     * startBarrage.
     */
    private var barrageList: MutableList<BarrageInfo> = ArrayList()
    private fun startBarrage() {
        if (barrageDisposable != null) {
            barrageDisposable!!.dispose()
        }
        // At most one item is taken per two-second tick, and an empty queue just waits for the
        // next tick.
        barrageDisposable = Observable.interval(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            if (barrageList.size > 0) {
                val barrageInfo = barrageList.removeAt(0)
                // 弹幕未能加入时放回队尾
                if (!requireView().findViewById<BarrageView>(R.id.mBarrageView).addBarrage(
                        com.kd.easybarrage.Barrage(
                            barrageInfo.name,
                            createBarrageView(barrageInfo)
                        )
                    )
                ) {
                    barrageList.add(barrageInfo)
                }
            }
        }.subscribe()
    }

    /**
     * Builds one barrage row with the name and formatted amount highlighted in c_E02020 and the
     * avatar loaded into its image. A null score is formatted as 0f.
     */
    private fun createBarrageView(barrageInfo: BarrageInfo): View {
        val barrageView = LayoutInflater.from(context).inflate(R.layout.item_barrage, null, false)
        val color = ContextCompat.getColor(context!!, R.color.c_E02020)
        val withdraw_coin = StringUtils.formatYuan(barrageInfo.score?.toFloat() ?: 0f)
        val content = "恭喜${barrageInfo.name}成功提现${withdraw_coin}元"
        val strToHighLight = arrayOf(barrageInfo.name.toString(), "${withdraw_coin}元")
        val highLightedContent = TextHighlightUtils.highlightKeywords(
            content, strToHighLight, intArrayOf(color, color)
        )
        barrageView.findViewById<TextView>(R.id.tv_des).text = highLightedContent
        ImageLoader.load(context, barrageInfo.avatar).into(barrageView.findViewById(R.id.iv_barrage_avatar))
        return barrageView
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("onResume")
        if (shouldResumeMusic) {
            resumeMusic()
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.debug("onPause")
        if (shouldResumeMusic) {
            pauseMusic()
        }
    }

    /**
     * All subscriptions and the service binding are released with the view, because their
     * callbacks call requireView, which throws once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseMusic()
        countdownDisposable?.dispose()
        barrageDisposable?.dispose()
        rewardDisposable?.dispose()
        dialogCountdownDisposable?.dispose()
        homeSubscription?.dispose()
        answerSubscription?.dispose()
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
        musicService = null
    }

    /**
     * Each connection triggers loadHomeInfo. A binder that is not a MusicService.LocalBinder
     * leaves musicService null, but the question still loads.
     */
    override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder) {
        musicService = (iBinder as? MusicService.LocalBinder)?.service
        loadHomeInfo()
    }

    /**
     * Pauses and clears the track before unbinding.
     */
    private fun releaseMusic() {
        sendCommand(BroadcastActions.pause())
        musicService?.setCurrentMusic(null)
        // 游戏结束时未绑定音乐服务
        if (!gameOverShown) {
            // Unbinding a connection that was never bound throws IllegalArgumentException, which
            // is why the flag is checked.
            activity?.unbindService(this)
        }
    }

    fun pauseMusic() {
        sendCommand(BroadcastActions.pause())// 通过广播发送命令暂停音乐

    }

    /**
     * Hands the current music to the service even while the answer dialog is up, but sends resume
     * only when no dialog is showing.
     */
    fun resumeMusic() {
        musicService?.setCurrentMusic(music)
        Logger.debug("playMusic: isShowAnswerDialog:" + answerDialogShowing)

        if (answerDialogShowing) {
            return
        }

        sendCommand(BroadcastActions.resume())// 通过广播发送命令恢复播放音乐
    }

    /**
     * Same guard as resumeMusic, but it broadcasts play instead of resume.
     */
    fun playBackgroundMusic() {
        musicService?.setCurrentMusic(music)
        Logger.debug("playMusic: isShowAnswerDialog:" + answerDialogShowing)

        if (answerDialogShowing) {
            return
        }

        sendCommand(BroadcastActions.play())// 通过广播发送命令开始播放音乐
    }

    /**
     * When an ad is stored and audit mode is off, the reload becomes a reward activity launch
     * tagged REWARD_HOME_FRAGMENT. The ad is cleared first, so the reload that follows the
     * RewardEvent fetches a question.
     */
    private fun loadHomeInfo() {
        //查询首页的一个问题

        if (rewardAd != null && !GlobalApplication.getGlobalApp().themeAudit) {
            rewardAd?.source = RewardSource.REWARD_HOME_FRAGMENT.source
            IntentUtils.startRewardActivity(activity, rewardAd)
            rewardAd = null
            return
        }
        // A normal load always leaves revive mode, so the next answer uses the regular ticket.
        gameMode = 0
        mHomeInfoVM.loadQuestion(activity as BaseActivity)
    }

    private fun submitAnswer(answerId: Int) {
        // For example, after choosing revive in the fail dialog gameMode is 1 and relive_ticket is
        // sent; in every other case ticket is sent.
        val ticket = if (gameMode == 1) music?.relive_ticket else music?.ticket
        mHomeInfoVM.submitAnswer(activity as BaseActivity, ticket, answerId)
    }


    /**
     * 显示游戏结束
     */
    private fun showGameOverFragment(gameOver: GameOver?) {
        // The game-over fragment is added over rl_game_over in the activity's manager.
        // commitAllowingStateLoss lets the commit go through even after the activity state is
        // saved.
        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.rl_game_over, GameOverFragment.newInstance(gameOver))
        fragmentTransaction.commitAllowingStateLoss()
    }


    /**
     * 翻倍奖励弹窗
     */
    @SuppressLint("SetTextI18n")
    private fun showDoubleRewardDialog(data: DialogInfo?) {
        // Shows the doubled amount highlighted and then closes itself. intervalRange(0, 4) emits
        // at 0, 1, 2 and 3 s, and completion dismisses the dialog about three seconds after it
        // opens.
        val dialog = LayoutDialog.create(activity, R.layout.dialog_hard_boy)
        val withdrawCoin = data?.let { StringUtils.formatYuanFixed(it.coin) }
        val content = "获得翻倍奖励${withdrawCoin}元"
        val strToHighLight = arrayOf("$withdrawCoin")
        val highLightedContent =
            TextHighlightUtils.highlightKeywords(content, strToHighLight, intArrayOf(ContextCompat.getColor(context!!, R.color.c_FFC85B)))
        (dialog.findView(R.id.tv_double_withdraw) as? TextView)?.text = highLightedContent
        dialog.show()
        dialogCountdownDisposable = Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { dialog.dismiss() }
            .subscribe()
    }

    private var fingerView: ImageView? = null

    /**
     * For example, position 2 gives 2 × 60dp + 65dp = 185dp below the RecyclerView's top, with x
     * at screen width minus 80dp. Any earlier finger animation is cleared before repositioning.
     */
    private fun moveFinger(position: Int) {
        val y = requireView().findViewById<RecyclerView>(R.id.rv_question).y
        fingerView?.clearAnimation()
        fingerView = requireView().findViewById(R.id.iv_guess_finger)
        val rowsHeight = DensityUtils.dpToPx(60f) * position
        val toY: Int = rowsHeight + DensityUtils.dpToPx(65f)
        fingerView?.let {
            it.x = ScreenUtils.getScreenWidth(activity) - DensityUtils.dpToPx(80f).toFloat()
        }
        fingerView?.y = y + toY
        startFingerAnimation(requireView().findViewById(R.id.iv_guess_finger))
    }

    private fun startFingerAnimation(viewGroup: View?) {
        // Moves the finger up to 20 px left and 30 px up and back, 300 ms each way, without end;
        // fillAfter keeps the last transform applied.
        val animation = TranslateAnimation(0f, -20f, 0f, -30f)
        animation.setInterpolator(AccelerateInterpolator())
        animation.setDuration(300)
        animation.setRepeatCount(Animation.INFINITE)
        animation.setRepeatMode(Animation.REVERSE)
        animation.setFillAfter(true)
        viewGroup?.startAnimation(animation)
    }

    companion object {

        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
