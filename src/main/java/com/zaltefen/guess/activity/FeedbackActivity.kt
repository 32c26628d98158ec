/*
 * Shows a feedback form with its own header and back arrow instead of the base activity's title
 * bar. The send button shows a thank-you toast and then closes the page.
 */
package com.zaltefen.guess.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ToastUtils
import com.gyf.barlibrary.ImmersionBar
import com.zaltefen.basic.utils.DensityUtils
import com.zaltefen.basic.utils.ScreenUtils
import com.zaltefen.guess.R
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.views.tdwidget.TDRelativeLayout

class FeedbackActivity : BaseActivity() {
    override fun onImmersionBarInit(immersionBar: ImmersionBar?) {
        immersionBar?.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initView()
    }

    /**
     * Called from onCreate after setContentView, because each findViewById here needs the inflated
     * layout.
     */
    fun initView() {
        val rootLayout: TDRelativeLayout = findViewById(R.id.rl_feedback_root)
        // The cast requires the root's parent to be a LinearLayout. The top margin keeps the
        // header clear of the status bar: 40dp with a notch, 25dp without.
        val layoutParams = rootLayout.getLayoutParams() as LinearLayout.LayoutParams
        if (ScreenUtils.hasNotch(selfActivity)) {
            layoutParams.topMargin = DensityUtils.dpToPx(40f)
        } else {
            layoutParams.topMargin = DensityUtils.dpToPx(25f)
        }

        val ivBack = findViewById<ImageView>(R.id.iv_feedback_back)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val btnSend = findViewById<Button>(R.id.btn_send)
        btnSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ToastUtils.showShort("谢谢您的反馈，您的建议会帮助我们越做越好！")
                finish()
            }
        })
    }

    //不使用原有标题栏和底部横线
    override fun showHeadBar(): Boolean {
        return false
    }

    override fun showDividerLine(): Boolean {
        return false
    }
}
