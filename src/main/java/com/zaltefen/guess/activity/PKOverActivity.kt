/*
 * Hosts PkOverFragment in the same layout as the PK screen. The PK object received under the "pk"
 * extra is passed on unchanged as the fragment's arguments.
 */
package com.zaltefen.guess.activity

import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.datasdk.model.PK
import com.zaltefen.guess.R
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.settings.PkOverFragment

class PKOverActivity : BaseActivity() {
    override fun onImmersionBarInit(immersionBar: ImmersionBar?) {
        immersionBar?.init()
    }

    private lateinit var mPKOverFragment: PkOverFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pk)
        // If the extra is missing this is null, and the fragment receives a null "pk" argument.
        val pk = intent.getParcelableExtra<PK>("pk")
        val bundle = Bundle()
        bundle.putParcelable("pk", pk)
        mPKOverFragment = PkOverFragment.newInstance()
        mPKOverFragment.arguments = bundle
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.ll_container, mPKOverFragment)
        ft.commitAllowingStateLoss()
    }

    override fun  onBackPressed() {
        // Back skips super.onBackPressed and starts the main activity, so this result page is not
        // simply popped back to the screen beneath it.
        IntentUtils.startMainActivity(selfActivity, false)
    }

    override fun onPause() {
        super.onPause()
    }

    //不使用原有标题栏和底部横线
    override fun showHeadBar(): Boolean {
        return false
    }

    override fun showDividerLine(): Boolean {
        return false
    }

}
