package com.zaltefen.guess.views.tdwidget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.zaltefen.guess.views.ViewShapeMaker

/**
 * A RelativeLayout whose background is drawn from the td_* shape attributes, like TDTextView.
 */
class TDRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * This runs after RelativeLayout's constructor has applied the layout's attributes. Without
     * td_* attributes the layout's own background is expected to stay.
     */
    init {
        ViewShapeMaker(this, attrs)
    }
}
