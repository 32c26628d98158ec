/*
 * Hosts PkFragment full screen and ties its music to the activity lifecycle: playback is paused
 * whenever the activity pauses and released before back navigation.
 */
package com.zaltefen.guess.activity

import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.guess.R
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.settings.PkFragment

class PKActivity : BaseActivity() {
    override fun onImmersionBarInit(immersionBar: ImmersionBar?) {
        immersionBar?.init()
    }

    /**
     * Assigned in onCreate; onPause and onBackPressed read it and rely on it having been set.
     */
    private lateinit var mPKFragment: PkFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pk)
        mPKFragment = PkFragment.newInstance()
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.ll_container, mPKFragment)
        ft.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        mPKFragment.releaseMusic()
        // super.onBackPressed is never called, so back does not finish this activity by itself; it
        // always starts the main activity instead.
        IntentUtils.startMainActivity(selfActivity, false)
    }

    override fun onPause() {
        super.onPause()
        mPKFragment.pauseMusic()
    }

    //不使用原有标题栏和底部横线
    override fun showHeadBar(): Boolean {
        return false
    }

    override fun showDividerLine(): Boolean {
        return false
    }

}
