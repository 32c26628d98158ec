/*
 * Presents a bottom-anchored share sheet with a cancel button and two share buttons that act on a
 * ShareModel supplied through setShareModel. Each share tap records a statistics event, hands the
 * model to ShareManager and closes the dialog. The window spans the screen width, wraps its
 * content height, dims what is behind it and uses the senddialogstyle animations.
 */
package com.zaltefen.basic.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams
import android.view.WindowManager
import android.widget.TextView
import com.zaltefen.share.ShareManager
import com.zaltefen.basic.utils.StatUtils
import com.zaltefen.datasdk.model.ShareModel
import com.zaltefen.guess.R
import com.zaltefen.guess.app.GlobalApplication

class ShareDialog(context: Context) : Dialog(context) {

    private val activity: Activity

    private var shareModel: ShareModel? = null

    init {
        // The constructor's context must be an Activity; any other Context makes this cast throw.
        activity = context as Activity
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    fun setShareModel(shareModel: ShareModel) = run {
        this.shareModel = shareModel
        this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)

        window?.let { window ->
            val lp = window.attributes
            lp.height = LayoutParams.WRAP_CONTENT
            lp.width = LayoutParams.MATCH_PARENT
            lp.dimAmount = 0.55f
            window.setGravity(Gravity.BOTTOM)
            window.attributes = lp

            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            window.setWindowAnimations(R.style.senddialogstyle)
        }

        // The buttons are looked up only after setContentView, when the dialog_share views exist.
        findViewById<TextView>(R.id.tvCancelShare).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvShareWeixin).setOnClickListener {
            // Without a model the tap does nothing and the dialog stays open, so setShareModel
            // must run before the user can tap.
            shareModel?.let {
                StatUtils.trackEvent(GlobalApplication.getAppContext(), "EVENT_SHARE_WX_CLICK")
                ShareManager.shareToFriend(it)
                dismiss()
            }
        }
        findViewById<TextView>(R.id.tvShareWeixinQuan).setOnClickListener {
            shareModel?.let {
                StatUtils.trackEvent(GlobalApplication.getAppContext(), "EVENT_SHARE_PYQ_CLICK")
                ShareManager.shareToTimeline(it)
                dismiss()
            }
        }
    }
}
