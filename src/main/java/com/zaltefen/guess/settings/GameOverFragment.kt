/*
 * Shows the end-of-game screen from a GameOver that newInstance stores under the "game_over"
 * argument key. onViewCreated calls showGameOver, which reads the object back and fills in the
 * content text and the wallet amount.
 */
package com.zaltefen.guess.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zaltefen.basic.utils.StringUtils
import com.zaltefen.datasdk.model.GameOver
import com.zaltefen.guess.R

class GameOverFragment : BaseFragment() {

    companion object {
        fun newInstance(over: GameOver?) = GameOverFragment().also {
            val bundle = Bundle()
            // A null argument is stored as null, and showGameOver then leaves the views at their
            // layout defaults.
            bundle.putParcelable("game_over", over)
            it.arguments = bundle
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_over
    }

    override fun lazyLoad() {
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        initViews()
        showGameOver()
        initListeners()
        initData()
    }

    private fun showGameOver() {
        // get returns Any?, so the is check skips a missing or null argument and smart-casts to
        // GameOver for the reads below.
        val over = arguments?.get("game_over")
        if (over is GameOver) {
            requireView().findViewById<TextView>(R.id.tvContent).text = over.content
            // wallet_money is converted to Float before StringUtils.formatYuan formats it, and 元
            // is appended to whatever string that returns.
            val money = "${StringUtils.formatYuan(over.wallet_money.toFloat())}元"
            requireView().findViewById<TextView>(R.id.tv_current_money).text = money
        }
    }

    private fun initListeners() {
    }

    private fun initViews() {}

    private fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
