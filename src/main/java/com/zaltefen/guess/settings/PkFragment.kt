/*
 * Runs a timed answer match between the player and a robot, driven by the view model's home and
 * submit streams and a bound music service. onViewCreated builds the views, subscribes to both
 * streams and then binds the service, and onServiceConnected starts the first round. A home
 * emission of type 2 shows a text question, and one of type 3 shows the disc animation; the first
 * type-3 emission passes through a loading overlay before music and question are bound. Binding a
 * question refills the answers and starts a 10 s countdown that submits currentIndex. A successful
 * submit result either opens the game-over screen after 2 s or shows the scores and loads the next
 * round after 3 s; the subscriptions and the service binding are released in onDestroyView.
 */
package com.zaltefen.guess.settings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.app.media.image.loader.ImageLoader
import com.ixdatia.android.arch.adapter.ReactiveAdapter
import com.zaltefen.basic.dialog.LayoutDialog
import com.zaltefen.basic.utils.DensityUtils
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.ScreenUtils
import com.zaltefen.common.utils.AppPrefs
import com.zaltefen.common.utils.TextHighlightUtils
import com.zaltefen.datasdk.model.Answer
import com.zaltefen.datasdk.model.BarrageInfo
import com.zaltefen.datasdk.model.Home
import com.zaltefen.datasdk.model.Music
import com.zaltefen.datasdk.model.PK
import com.zaltefen.datasdk.model.TxtQuestion
import com.zaltefen.guess.R
import com.zaltefen.guess.app.AppConfigStore
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.app.GlobalApplication
import com.zaltefen.guess.fragment.adapter.AnswerPkDelegate
import com.zaltefen.guess.fragment.viewmodel.PkViewModel
import com.zaltefen.guess.views.CircleImageView
import com.zaltefen.guess.views.CircularProgressBar
import com.zaltefen.guess.views.GameAnimations
import com.zaltefen.guess.views.TDTextView
import com.zaltefen.music.BroadcastActions
import com.zaltefen.music.sendCommand
import com.zaltefen.music.service.MusicService
import com.zaltefen.video.sound.SoundPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Implements ServiceConnection so it can pass itself to bindService and unbindService and receive
 * the MusicService binder.
 */
class PkFragment : BaseFragment(), ServiceConnection {
    private var music: Music? = null
    private var txtQuestion: TxtQuestion? = null
    /**
     * Chooses the ticket in submitAnswer: 1 sends relive_ticket and any other value sends ticket.
     * startPk resets it to 0, and the submit handler copies it onto the response.
     */
    private var gameMode = 0
    private var home: Home? = null
    private var isThemeAudit = false

    private lateinit var mPKInfoVM: PkViewModel
    private lateinit var mAnswerPKDelegate: AnswerPkDelegate

    private var homeDisposable: Disposable? = null
    private var answerDisposable: Disposable? = null
    private var loadingDisposable: Disposable? = null
    private var countdownDisposable: Disposable? = null
    /**
     * Holds the answer index reported by the delegate's callback; startPk resets it to 0, so a
     * round with no choice submits index 0 when the countdown ends.
     */
    private var currentIndex = 0
    /**
     * Set only after playMusic handed a track to a connected service; onResume and onPause resume
     * or pause only when it is set, and nothing here sets it back to false.
     */
    @JvmField
    var playMusic: Boolean = false

    override fun getLayoutResId() = R.layout.fragment_pk
    override fun lazyLoad() {}
    private var destroyDisposable: Disposable? = null
    private var musicService: MusicService? = null
    private var answerAdapter: ReactiveAdapter<Answer>? = null
    private val answers = mutableListOf<Answer>()
    private var barrageList = mutableListOf<BarrageInfo>()
    /**
     * Lets only the first type-3 home emission go through showLoading; later type-3 emissions bind
     * at once.
     */
    private var firstLoad = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews must run first because it creates mPKInfoVM and the delegate that the
        // subscriptions and the RecyclerView use. Binding comes last, since onServiceConnected
        // loads a question and the subscriptions must already exist to receive it.
        initViews()
        setupListeners()
        observeViewModels()
        bindMusicService()
    }

    private fun bindMusicService() {
        val intent = Intent(activity, MusicService::class.java)
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
        // onServiceConnected.
        activity.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    private fun playMusic(music: Music?) {
        // Without a connected service the call does nothing and the playMusic flag keeps its
        // value.
        if (musicService != null) {
            musicService?.setCurrentMusic(music)
            sendCommand(BroadcastActions.play())
            playMusic = true
        }
    }

    private fun observeViewModels() {
        homeDisposable = mPKInfoVM.homeObservable.subscribe { home ->
            this.home = home
            // For a null home or any other type, only this.home is updated and nothing is shown.
            when (home?.type) {
                2 -> {
                    requireView().findViewById<LottieAnimationView>(R.id.lottieViewDisc).visibility = View.GONE
                    requireView().findViewById<NestedScrollView>(R.id.svTxtQuestion).visibility = View.VISIBLE
                    music = home?.music
                    home?.barrage_list?.let { barrageList.addAll(it) } //加载弹幕数据
                    // Only type 2 stores a text question; type 3 keeps the previous txtQuestion,
                    // so bindQuestionViews shows whatever was stored last.
                    txtQuestion = home?.txt_question
                    bindQuestionViews()
                }
                3 -> {
                    requireView().findViewById<LottieAnimationView>(R.id.lottieViewDisc).visibility = View.VISIBLE
                    requireView().findViewById<NestedScrollView>(R.id.svTxtQuestion).visibility = View.GONE
                    music = home?.music
                    home?.barrage_list?.let { barrageList.addAll(it) } //加载弹幕数据
                    // If pk is null, the flag is still cleared and nothing is bound for this
                    // emission.
                    if (firstLoad) {
                        home?.pk?.let { showLoading(it) }
                        firstLoad = false
                    } else {
                        bindQuestionViews()
                        playMusic(home?.music)
                    }
                }
            }
        }
        // A result whose observeState is false starts the next round at once, without scores or
        // sounds.
        answerDisposable = mPKInfoVM.submitObservable.subscribe { response ->
            if (response.observeState) {
                response.gameMode = gameMode
                // 检查是否游戏结束
                if (response.pk?.game_over == 1) {
                    // On game_over == 1 the scores and sounds are skipped and the result screen
                    // opens after 2 s.
                    requireView().findViewById<RecyclerView>(R.id.rv_question).postDelayed({
                        // The screen may have been left in the meantime; then there is no context.
                        if (view != null) IntentUtils.startPKOverActivity(context, response.pk)
                    }, 2000)
                } else {
                    // After a normal answer, the delegate is re-enabled after 100 ms so the
                    // refreshed answers show their state. At 3 s it is disabled again and the next
                    // round is loaded, unless the screen has been left by then.
                    mPKInfoVM.refreshAnswers()
                    requireView().findViewById<RecyclerView>(R.id.rv_question)
                        .postDelayed(object : Runnable {
                            override fun run() {
                                mAnswerPKDelegate.answered = false
                            }

                        }, 100)
                    // 延迟后开始新一轮PK
                    requireView().findViewById<RecyclerView>(R.id.rv_question)
                        .postDelayed(object : Runnable {
                            override fun run() {
                                if (view == null) return
                                mAnswerPKDelegate.answered = true
                                startPk()
                            }
                        }, 3000)
                    // 显示得分
                    requireView().findViewById<TextView>(R.id.tv_me_score).text = (response.pk?.me?.score ?: 0).toString()
                    requireView().findViewById<TextView>(R.id.tv_robot_score).text = (response.pk?.robot?.score ?: 0).toString()
                    // is_right of 1 plays the right sound; any other value, null included, plays
                    // the error sound.
                    if (response.pk?.is_right == 1) {
                        SoundPlayer.playRight()
                    } else {
                        SoundPlayer.playError()
                    }
                }
            } else {
                // 答题失败也开始下一轮
                startPk()
            }
        }
    }

    private fun initViews() {
        isThemeAudit = GlobalApplication.getGlobalApp().themeAudit
        GameAnimations.playRun(requireView().findViewById<LottieAnimationView>(R.id.lottieViewDisc))
        // Devices with a notch get 40 dp of top padding, others 25 dp.
        if (ScreenUtils.hasNotch(activity)) {
            requireView().findViewById<RelativeLayout>(R.id.rl_pk_root).setPadding(0, DensityUtils.dpToPx(40f), 0, 0)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_pk_root).setPadding(0, DensityUtils.dpToPx(25f), 0, 0)
        }
        // A new view model is built directly on each view creation, so a recreated view starts
        // with fresh streams.
        mPKInfoVM = PkViewModel()
        // The delegate shares the view model's answer list; its callback stores the tapped index
        // for the countdown's submit.
        mAnswerPKDelegate = AnswerPkDelegate(mPKInfoVM.answers) { index ->
            currentIndex = index
        }

        // Cached start data, if present, fills the counters before the first question arrives.
        AppConfigStore.loadMainstart()?.let {
            setWalletMoney(it.wallet_money)
            showSongCounts(it.total_count, it.success_num)
        }
        initRecyclerView()
        checkFirstMusicDialog()
    }

    private fun checkFirstMusicDialog() {
        // On the first view creation musicService and home are both still null here, since binding
        // starts after initViews, so this playMusic call does not start a track.
        if (isThemeAudit) {
            //默认开始进来播放声音
            playMusic(home?.music)
            AppPrefs.setFirstMusic(activity, true)
        } else {
            // The dialog appears until the first-music flag is stored; its callback tries to play
            // and stores the flag, and fl_start_music dismisses it.
            if (!AppPrefs.isFirstMusic(activity)) {
                LayoutDialog
                    .Factory
                    .create(activity, R.layout.dialog_first_music)
                    .setCallback { view: View? ->
                        Logger.debug("开始听歌")
                        playMusic(home?.music)
                        AppPrefs.setFirstMusic(activity, true)
                    }
                    .bindDismiss(R.id.fl_start_music)
                    .show()
            }
        }
    }

    private fun initRecyclerView() {
        //语音初始化
        SoundPlayer.init(requireContext())

        requireView().findViewById<RecyclerView>(R.id.rv_question).apply {
            layoutManager = LinearLayoutManager(
                this@PkFragment.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            // The cast throws if the host activity is not a BaseActivity.
            answerAdapter = ReactiveAdapter<Answer>(mAnswerPKDelegate, activity as BaseActivity)
            adapter = answerAdapter
        }
    }

    private fun showSongCounts(totalCount: Int, successCount: Int) {
        // 生成带高亮颜色的 CharSequence
        val spannableString =
            TextHighlightUtils.highlightKeywords("第" + totalCount + "首", arrayOf(totalCount.toString()), intArrayOf(ContextCompat.getColor(context!!, R.color.c_E02020)))
        requireView().findViewById<TextView>(R.id.tv_current_num).text = spannableString

        requireView().findViewById<TextView>(R.id.tv_right_num).text =
            TextHighlightUtils.highlightKeywords(
                "猜对歌曲数:$successCount", arrayOf(successCount.toString()),
                intArrayOf(ContextCompat.getColor(context!!, R.color.c_E02020))
            )
    }

    private fun bindQuestionViews() {
        //匹配的头像
        val meAvatarUrl = home?.pk?.me?.avatar
        val avatarMeView = requireView().findViewById<CircleImageView>(R.id.iv_avatar_me)
        ImageLoader.load(context, meAvatarUrl).into(avatarMeView)
        val robotAvatarUrl = home?.pk?.robot?.avatar
        val avatarRobotView = requireView().findViewById<CircleImageView>(R.id.iv_avatar_robot)
        ImageLoader.load(context, robotAvatarUrl).into(avatarRobotView)

        requireView().findViewById<TextView>(R.id.tv_answer_song_name).text = music?.show_title

        // 题干，把转义的换行替换成真正的换行
        val question = txtQuestion?.content?.replace("\\n", "\n")
        requireView().findViewById<TextView>(R.id.tvTxtQuestionTitle).text = question

        //更新钱包
        setWalletMoney(music?.wallet_money ?: 0)
        //更新当前第几局和成功进入几局
        showSongCounts(music?.total_count ?: 0, music?.success_num ?: 0)


        //更新答案，新一轮可以再答一次
        mAnswerPKDelegate.answered = false
        answers.clear()
        answers.addAll(music?.answer_list ?: listOf())
        answerAdapter?.notifyDataSetChanged()

        //更新倒计时
        startCountdown()
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("onResume")
        // Resumes only if music was started on a connected service earlier.
        if (playMusic) {
            resumeMusic()
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.debug("onPause")
        if (playMusic) {
            pauseMusic()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Music is released and the connection unbound, also when the service has not connected
        // yet. An exception there is only printed, so the disposals below still run.
        try {
            releaseMusic()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 取消订阅
        destroyDisposable?.dispose()
        homeDisposable?.dispose()
        answerDisposable?.dispose()
        loadingDisposable?.dispose()
        countdownDisposable?.dispose()
    }

    /**
     * After the connection is lost, playMusic does nothing until a new connection arrives.
     */
    override fun onServiceDisconnected(name: ComponentName) {
        musicService = null
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Each connection starts a round with mode "1", whereas later rounds use startPk's default
        // "0".
        musicService = (service as MusicService.LocalBinder).service

        // 开始第一轮PK
        startPk("1")
    }

    /**
     * Pauses playback, clears the service's track and unbinds; activity? skips the unbind when the
     * fragment is detached.
     */
    fun releaseMusic() {
        sendCommand(BroadcastActions.pause())
        musicService?.setCurrentMusic(null)
        activity?.unbindService(this)
    }

    fun pauseMusic() {
        sendCommand(BroadcastActions.pause())
    }

    private fun resumeMusic() {
        sendCommand(BroadcastActions.resume())
    }

    private fun setWalletMoney(moneyCount: Int) {
    }

    /**
     * Resets the mode and selection before loading, so the new round starts in normal mode at
     * index 0; the loaded round arrives through homeObservable.
     */
    private fun startPk(mode: String = "0") {
        gameMode = 0
        currentIndex = 0
        mPKInfoVM.loadPkQuestion(activity as BaseActivity, mode)
    }

    private fun submitAnswer(answerIndex: Int, notify: Boolean) {
        // gameMode 1 uses relive_ticket; otherwise ticket. Either may be null if music is missing.
        val ticket: String? = if (gameMode == 1) {
            music?.relive_ticket
        } else {
            music?.ticket
        }
        mPKInfoVM.submitPkAnswer(activity as BaseActivity, ticket, answerIndex, notify)
    }

    /**
     * Shows the loading overlay and a PkLoadingFragment in the activity's container, then after
     * the timer hides both and binds the first question.
     */
    private fun showLoading(pk: PK) {
        //请求答题数据完毕后也立即显示loading，完成后再开始倒计时答题
        // 显示加载动画，然后使用3秒倒计时
        val rlLoading = requireView().findViewById<RelativeLayout>(R.id.rl_game_loading)
        rlLoading.visibility = View.VISIBLE

        val pkLoadingFragment = PkLoadingFragment.newInstance(pk)
        val fm = activity.supportFragmentManager
        val ft = fm.beginTransaction()
        ft.add(R.id.fragmentContainerView, pkLoadingFragment)
        // commitAllowingStateLoss avoids an exception when state was already saved, at the cost of
        // possibly losing this transaction on restore.
        ft.commitAllowingStateLoss()

        // PK 3s倒计时
        loadingDisposable = Observable.intervalRange(
            0,
            3,
            0,
            1,
            TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Runs on the main thread because of observeOn above, so the fragment transaction
                // and view updates are allowed.
                val fm = activity.supportFragmentManager
                val ft = fm.beginTransaction()
                // The loading fragment is removed when the 3 s are up; the timer ends with this
                // fragment's view.
                ft.remove(pkLoadingFragment).commitAllowingStateLoss()

                // 可能存在倒计时刚结束pk界面就销毁了，进入空指针问题
                if (null != view?.findViewById<RelativeLayout>(R.id.rl_game_loading)) {
                    view?.findViewById<RelativeLayout>(R.id.rl_game_loading)?.visibility = View.GONE
                    // 补充更新播放的音乐和题干信息
                    playMusic(home?.music)
                    bindQuestionViews()
                }
            }
            .subscribe()
    }

    private fun startCountdown() {
        // Any earlier countdown is disposed first; otherwise two timers would each call
        // submitAnswer when they finish and submit twice.
        countdownDisposable?.dispose()
        // Runs 11 ticks, t = 0..10, starting at once and one second apart, so the label reads 10s
        // down to 0s and the bar goes from 0 to 100. When the range completes, the current
        // selection is submitted with notify set to true.
        countdownDisposable = Observable.intervalRange(0, 11, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { t ->
                view?.findViewById<TDTextView>(R.id.tv_pk_time)?.text =
                    (10L - t).toString() + "s"
                // For t = 3 the bar is set to 30 and the label reads 7s.
                view?.findViewById<CircularProgressBar>(R.id.pb_time)?.let { pb ->
                    pb.setProgress(t * 10f) // 10% per second
                }
            }
            .doOnComplete {
                // 时间到，提交当前选择
                submitAnswer(currentIndex, true)

            }
            .subscribe()
    }

    private fun setupListeners() {
    }

    /**
     * Creates the fragment with no arguments; all its data comes from the view model and the
     * service.
     */
    companion object {
        @JvmStatic
        fun newInstance() = PkFragment()
    }

}
