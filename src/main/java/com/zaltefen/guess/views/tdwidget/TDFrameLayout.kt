package com.zaltefen.guess.views.tdwidget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.zaltefen.guess.views.ViewShapeMaker

/**
 * A FrameLayout whose background is drawn from the td_* shape attributes, like TDTextView.
 */
class TDFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This runs after FrameLayout's constructor has applied the layout's attributes. The test
     * expects a plain background to stay when no td_* attribute is set.
     */
    init {
        ViewShapeMaker(this, attrs)
    }
}
