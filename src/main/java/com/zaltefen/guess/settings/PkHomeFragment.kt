/*
 * Shows the PK entry screen. Once the view exists, setupPkButton makes the tv_to_pk button launch
 * the PK activity through IntentUtils, passing the fragment's context.
 */
package com.zaltefen.guess.settings

import android.os.Bundle
import android.view.View
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.guess.R
import com.zaltefen.guess.views.TDTextView

class PkHomeFragment : BaseFragment(){

    companion object {
        fun newInstance() = PkHomeFragment()
    }

    @JvmField
    var enabled : Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_pk_home
    }

    override fun lazyLoad() {
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        initViews()
        setupPkButton()
        initListeners()
        initData()
    }

    private fun setupPkButton() {
        requireView().findViewById<TDTextView>(R.id.tv_to_pk).setOnClickListener{
            IntentUtils.startPKActivity(context)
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
