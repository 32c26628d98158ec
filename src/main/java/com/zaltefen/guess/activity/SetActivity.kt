package com.zaltefen.guess.activity

import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.guess.R
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.settings.SettingFragment

class SetActivity : BaseActivity() {

    override fun onImmersionBarInit(immersionBar: ImmersionBar?) {
        immersionBar?.init()
    }

    private lateinit var mSetFragment: SettingFragment

    /**
     * The fragment is added with state loss allowed so the commit does not throw if state has
     * already been saved. A recreated activity gets its fragment back from the saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set)
        if (savedInstanceState == null) {
            mSetFragment = SettingFragment.newInstance()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.ll_container, mSetFragment)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Back always opens the main activity instead of just popping this screen.
     */
    override fun onBackPressed() {
        IntentUtils.startMainActivity(selfActivity, false)
    }

    override fun showHeadBar(): Boolean {
        return false
    }

    override fun showDividerLine(): Boolean {
        return false
    }

}
