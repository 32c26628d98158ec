/*
 * Renders each Answer as a tappable row and reports the first tap on a row to onItemClick with
 * that row's adapter position. Each row keeps its own answered state in its view tag. Bind resets
 * the tag and the default selector background. A click marks the row and swaps in the chosen
 * background. While LoginHelper says a login can be shown, a tap opens the login dialog on the top
 * activity instead and leaves the row unmarked.
 */
package com.zaltefen.guess.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.ixdatia.android.arch.adapter.ObservableAdapter
import com.ixdatia.android.arch.adapter.ItemViewHolder
import com.ixdatia.android.arch.data.ObservableList
import com.zaltefen.datasdk.model.Answer
import com.zaltefen.guess.R
import com.zaltefen.login.LoginHelper
import kotlinx.android.extensions.LayoutContainer

/**
 * 描述:答案列表
 *
 */
class AnswerAdapterDelegate(
        private var list: ObservableList<Answer>,
        val onItemClick: ((Int) -> Unit)?): ObservableAdapter<Answer>(list) {
    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_guess_answer
    }

    override fun createItemHolder(parent: ViewGroup, layoutRes: Int): ItemViewHolder<Answer> {
       return  AnswerViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
    }

    private inner class AnswerViewHolder(override val containerView: View): ItemViewHolder<Answer>(containerView), LayoutContainer{
        override fun bindItem(item: Answer) {
            bind(item)
        }

        protected fun bind(data: Answer) {
            // Views are reused, so the tag is reset on every bind; otherwise a recycled row that
            // was checked for an earlier item would ignore taps.
            containerView.setTag("unchecked")

            containerView.background = itemView.context?.let { ContextCompat.getDrawable(it, R.drawable.selector_item_guess_answer) }

            containerView.findViewById<TextView>(R.id.tv_answer).text = data.name
            containerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    try {
                        // This login check runs before the checked test, so a tap that opens the
                        // login dialog neither marks the row nor calls onItemClick.
                        if (LoginHelper.canShowLogin()) {
                            LoginHelper.showLoginDialog(ActivityUtils.getTopActivity() as FragmentActivity)
                            return
                        }
                    }catch (e: java.lang.Exception) {

                    }

                    //已经回答过
                    if (containerView.getTag() == "checked") return
                    // The tag is set before the callback, so a second tap on this row returns at
                    // the check above and onItemClick fires at most once per bind.
                    containerView.setTag("checked")
                    containerView.background = itemView.context?.let { ContextCompat.getDrawable(it, R.drawable.icon_guess_answer_p2) }
                    onItemClick?.invoke(adapterPosition)
                }
            })
        }
    }
}
