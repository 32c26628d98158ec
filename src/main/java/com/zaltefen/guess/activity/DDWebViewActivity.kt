/*
 * Full-screen page that shows a url in a WebFragment under its own title text and back arrow
 * instead of the base activity's header. Callers use start, which passes the url and title as
 * extras. onCreate reads them, adds common parameters to the link for one title only, and hands
 * back presses to the fragment.
 */
package com.zaltefen.guess.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.zaltefen.basic.utils.DensityUtils
import com.zaltefen.basic.utils.ScreenUtils
import com.zaltefen.datasdk.rxutils.CommonMap
import com.zaltefen.guess.R
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.settings.WebFragment
import com.zaltefen.guess.views.tdwidget.TDRelativeLayout

class DDWebViewActivity : BaseActivity() {
    override fun onImmersionBarInit(immersionBar: ImmersionBar?) {
        immersionBar?.init()
    }

    private var webFragment: WebFragment? = null


    companion object {
        /**
         * title defaults to an empty string; an explicit null is stored as a null extra, which
         * onCreate turns back into an empty string.
         */
        fun start(activity: BaseActivity, url: String, title: String? = "") {
            val intent = Intent(activity, DDWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dd_web)
        val rootLayout: TDRelativeLayout = findViewById(R.id.rl_web_root)
        val layoutParams = rootLayout.getLayoutParams() as LinearLayout.LayoutParams
        // Pushes the custom header below the status bar: 40dp on notched screens and 25dp
        // otherwise, converted to pixels.
        if (ScreenUtils.hasNotch(selfActivity)) {
            layoutParams.topMargin = DensityUtils.dpToPx(40f)
        } else {
            layoutParams.topMargin = DensityUtils.dpToPx(25f)
        }

        val ft = supportFragmentManager.beginTransaction()
        var infoLink = intent.getStringExtra("url")
        val title = intent?.getStringExtra("title") ?: ""
        if ("关于我们" == title) {
            // Only this exact title gets CommonMap's common parameters appended; every other page
            // loads the url unchanged.
            infoLink = CommonMap.addCommonParams(infoLink)
        }
        webFragment = WebFragment.create(infoLink, title)
        ft.add(R.id.ll_container, webFragment!!)
        ft.commitAllowingStateLoss()

        val tvTitle = findViewById<TextView>(R.id.tv_web_title)
        tvTitle.setText(title)
        val ivBack = findViewById<ImageView>(R.id.iv_web_back)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

    }

    override fun onBackPressed() {
        //如果fragment不为空，就优先返回fragment
        if (webFragment != null) {
            // webFragment is assigned in onCreate and never cleared, so after creation the
            // fragment handles each back press and super is not reached.
            webFragment!!.goBackOrFinish()
        } else {
            super.onBackPressed()
        }
    }

    //不使用原有标题栏和底部横线
    override fun showHeadBar(): Boolean {
        return false
    }

    override fun showDividerLine(): Boolean {
        return false
    }

}
