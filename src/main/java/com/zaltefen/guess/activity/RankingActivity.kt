/*
 * Hosts RankingFragment in its own container layout without the base header or divider, and
 * replaces back navigation with a jump to the main activity.
 */
package com.zaltefen.guess.activity

import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.guess.R
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.settings.RankingFragment

class RankingActivity : BaseActivity() {
    override fun onImmersionBarInit(immersionBar: ImmersionBar?) {
        immersionBar?.init()
    }

    private lateinit var mRankFragment: RankingFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        mRankFragment = RankingFragment.newInstance()
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.ll_container, mRankFragment)
        ft.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Without super.onBackPressed, back never finishes this activity directly; it only starts
        // the main activity.
        IntentUtils.startMainActivity(selfActivity, false)
    }

    //不使用原有标题栏和底部横线
    override fun showHeadBar(): Boolean {
        return false
    }

    override fun showDividerLine(): Boolean {
        return false
    }

}
