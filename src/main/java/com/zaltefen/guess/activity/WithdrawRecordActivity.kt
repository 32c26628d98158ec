/*
 * Lists withdrawal records in a RecyclerView fed by a WithDrawViewModel, with its own top bar in
 * place of the base head bar. initViews sets up the adapter on the view model's withdrawItems
 * before it calls loadWithdrawList. It then listens for an empty signal, which hides the list and
 * shows a placeholder image. The root's top margin depends on whether the screen has a notch.
 */
package com.zaltefen.guess.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.ixdatia.android.arch.adapter.ReactiveAdapter
import com.zaltefen.basic.utils.DensityUtils
import com.zaltefen.basic.utils.ScreenUtils
import com.zaltefen.datasdk.model.WithDrawItem
import com.zaltefen.guess.R
import com.zaltefen.guess.activity.withdraw.WithDrawViewModel
import com.zaltefen.guess.activity.withdrawlist.WithDrawListAdapter
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.views.tdwidget.TDRelativeLayout

class WithdrawRecordActivity : BaseActivity() {

    override fun showHeadBar(): Boolean {
        return false
    }

    override fun showDividerLine(): Boolean {
        return false
    }

    /**
     * Only init() is called on the supplied bar, and nothing happens when it is null.
     */
    override fun onImmersionBarInit(immersionBar: ImmersionBar?) {
        immersionBar?.run {
            init()
        }
    }

    companion object {

        /**
         * Starts the screen from any BaseActivity with a plain explicit intent that carries no
         * extras.
         */
        fun start(activity: BaseActivity) {
            val prizeIntent = Intent(activity, WithdrawRecordActivity::class.java)
            activity.startActivity(prizeIntent)
        }
    }

    /**
     * Created on first use and scoped to this activity through ViewModelProvider, so the same
     * instance survives configuration changes.
     */
    private val withdrawVM: WithDrawViewModel by lazy {
        ViewModelProvider(selfActivity).get(WithDrawViewModel::class.java)
    }

    private lateinit var mAdapter: ReactiveAdapter<WithDrawItem>

    private lateinit var mWithdrawDelegate: WithDrawListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_list)
        initViews()
    }

    /**
     * 初始化视图并加载提现记录
     */
    private fun initViews() {
        val withdraw_view = findViewById<TDRelativeLayout>(R.id.rl_withdraw_root)
        // The cast requires the root's parent to be a LinearLayout; with any other parent it
        // throws ClassCastException.
        val llp = withdraw_view.layoutParams as LinearLayout.LayoutParams
        // Notched screens get a 40 dp top margin and others 25 dp, converted to pixels for the
        // current density.
        if (ScreenUtils.hasNotch(selfActivity)) {
            llp.topMargin = DensityUtils.dpToPx(40f)
        } else {
            llp.topMargin = DensityUtils.dpToPx(25f)
        }
        findViewById<ImageView>(R.id.iv_withdraw_back).setOnClickListener { finish() }

        val items = withdrawVM.withdrawItems
        // The delegate gets the view model's withdrawItems, and ReactiveAdapter wraps it as the
        // RecyclerView adapter.
        mWithdrawDelegate = WithDrawListAdapter(items)
        mAdapter = ReactiveAdapter(mWithdrawDelegate, selfActivity)
        val linearLayoutManager = LinearLayoutManager(selfActivity)
        findViewById<RecyclerView>(R.id.rv_withdraw).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_withdraw).adapter = mAdapter

        // The load is started only after the adapter is attached, so the list is in place when
        // results arrive.
        withdrawVM.loadWithdrawList(selfActivity)

        // Each empty signal hides the list and shows the no-records image, and nothing in this
        // class switches them back.
        withdrawVM.observeEmpty().subscribe {
            findViewById<RecyclerView>(R.id.rv_withdraw).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_no_withdraw).visibility = View.VISIBLE
        }
    }
}
