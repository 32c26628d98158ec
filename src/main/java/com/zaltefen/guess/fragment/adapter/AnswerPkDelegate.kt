package com.zaltefen.guess.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.media.image.loader.ImageLoader
import com.ixdatia.android.arch.adapter.ObservableAdapter
import com.ixdatia.android.arch.adapter.ItemViewHolder
import com.ixdatia.android.arch.data.ObservableList
import com.zaltefen.datasdk.model.Answer
import com.zaltefen.guess.R
import kotlinx.android.extensions.LayoutContainer

/**
 * 描述:答案列表-对战模式
 *
 */
class AnswerPkDelegate(
        private var list: ObservableList<Answer>,
        val onItemClick: ((Int) -> Unit)?): ObservableAdapter<Answer>(list) {
    //是否答过,只能回答一次
    var answered: Boolean = false

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_pk_guess_answer
    }

    override fun createItemHolder(parent: ViewGroup, layoutRes: Int): ItemViewHolder<Answer> {
       return  PkAnswerViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
    }

    private inner class PkAnswerViewHolder(override val containerView: View): ItemViewHolder<Answer>(containerView), LayoutContainer{
        override fun bindItem(item: Answer) {
            bind(item)
        }

        protected fun bind(data: Answer) {
            // answered is a single flag on the delegate, shared by all rows. Binding a row leaves
            // it as it is; PkFragment clears it when a new round's answers are shown.
            containerView.background = itemView.context?.let { ContextCompat.getDrawable(it, R.drawable.selector_item_guess_answer) }
            containerView.findViewById<TextView>(R.id.tv_answer).text = data.name
            containerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The first tap on any row locks all rows until the next round clears the flag.
                    if (answered) return
                    answered = true
                    containerView.background = itemView.context?.let { ContextCompat.getDrawable(it, R.drawable.icon_guess_answer_p2) }
                    onItemClick?.invoke(adapterPosition)
                }
            })

            val ivMe = containerView.findViewById<ImageView>(R.id.img_mine)
            val ivRobot = containerView.findViewById<ImageView>(R.id.img_robot)
            // Both avatars are hidden first, so a reused view never keeps the previous item's
            // markers when me or robot is null.
            ivMe.visibility = View.GONE
            ivRobot.visibility = View.GONE

            data.me?.let {
                    mine ->
                ivMe.visibility = View.VISIBLE
                ImageLoader.load(itemView.context, mine.avatar).into(ivMe)
            }
            data.robot?.let {
                robot ->
                ivRobot.visibility = View.VISIBLE
                ImageLoader.load(itemView.context, robot.avatar).into(ivRobot)
            }

             // A right_id of -1 leaves the default background. Otherwise the row whose adapterPosition equals
             // right_id shows the right-answer background and every other row shows the error one.
             // This overrides the background set above.
             if (data.right_id != -1) {
                 if(data.right_id == adapterPosition) {
                     containerView.background =  itemView.context?.let { ContextCompat.getDrawable(it, R.drawable.icon_guess_result_right) }
                 }else {
                     containerView.background =  itemView.context?.let { ContextCompat.getDrawable(it, R.drawable.icon_guess_result_error) }
                 }
             }
        }
    }
}
