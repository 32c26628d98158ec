/*
 * A TextView that reads an optional fake-bold flag from its XML attributes and passes shape,
 * stroke, radius and size settings to a ViewShapeMaker made from the same attributes. Each shape
 * setter changes one value on that maker and calls build straight away.
 */
package com.zaltefen.guess.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.zaltefen.guess.R

class TDTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : TextView(context, attrs, defStyleAttr) {
    private var fakeBold: Boolean = false
    private val shapeMaker = ViewShapeMaker(this, attrs)

    init {
        if (attrs != null) {
            applyAttributes(context, attrs)
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TDTextView)
        fakeBold = typedArray.getBoolean(R.styleable.TDTextView_td_fake_bold, false)
        typedArray.recycle()
        if (fakeBold) {
            paint.isAntiAlias = true
            paint.isFakeBoldText = true
        }
        // Font padding is turned off only when attributes are given; a view built from code alone
        // keeps the default.
        includeFontPadding = false
    }

    fun setShape(shape: Int) {
        shapeMaker.shape(shape).build()
    }

    fun setStroke(strokeWidth: Int) {
        shapeMaker.stroke(strokeWidth).build()
    }

    fun getShapeMaker() = shapeMaker

    fun setBold(bold: Boolean) {
        paint.isFakeBoldText = bold
        // postInvalidate schedules a redraw so the bold change shows, and it may be called off the
        // UI thread.
        postInvalidate()
    }

    fun setRadius(radius: Float) {
        shapeMaker.radius(radius).build()
    }

    fun setShapeSize(width: Int, height: Int) {
        shapeMaker.width(width).height(height).build()
    }
}
