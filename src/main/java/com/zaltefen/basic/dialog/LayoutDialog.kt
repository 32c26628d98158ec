/*
 * Shows an already inflated view as a full-screen dialog with a transparent background and a 0.7
 * dim behind it. Taps on the root view, or on any child registered through bindDismiss, pass the
 * tapped view to the optional callback and then close the dialog. The factory inflates a layout
 * resource, and the fluent setters return the dialog so calls can be chained before show().
 */
package com.zaltefen.basic.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class LayoutDialog(private val mContext: Context, private val layout: View) : Dialog(mContext) {

    private var disposable: io.reactivex.disposables.Disposable? = null

    private var callback: ((View) -> Unit)? = null

    /**
     * Works on the view given to the constructor, so it can run before the dialog is shown; the
     * callback is read at click time, so setCallback may come later.
     */
    fun bindDismiss(id: Int) = run {
        layout.findViewById<View>(id).setOnClickListener {
            callback?.invoke(it)
            dismiss()
        }
        this
    }

    fun findView(id: Int): View = layout.findViewById<View>(id)

    fun getCallback() = callback

    fun setCallback(callback: (View) -> Unit) = run {
        this.callback = callback
        this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        setupWindow()
        init()
        layout.setOnClickListener {
            callback?.invoke(it)
            dismiss()
        }
    }

    private fun init() {

    }

    private fun setupWindow() {
        window?.apply {
            val layoutParams = attributes
            setGravity(Gravity.CENTER)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.dimAmount = 0.7f
            attributes = layoutParams
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun dismiss() {
        super.dismiss()
        disposable?.dispose()
    }

    companion object Factory {
        /**
         * Inflating with a null parent leaves the root without XML layout params, so the window's
         * MATCH_PARENT size sets the dialog's extent.
         */
        fun create(context: Context, id: Int) = LayoutInflater.from(context).inflate(id, null, false).let {
            LayoutDialog(context, it)
        }
    }
}
