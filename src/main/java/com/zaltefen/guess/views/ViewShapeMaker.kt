package com.zaltefen.guess.views

import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

import com.zaltefen.guess.R

/**
 * Draws a view's background as a GradientDrawable from the td_* shape attributes (shape, solid or
 * gradient colours, stroke, corner radii, size). The attributes are applied at construction when
 * the layout sets any of them; the setters change one value and build() applies them again.
 */
class ViewShapeMaker(private val view: View, attrs: AttributeSet?) {

    private var shape = GradientDrawable.RECTANGLE
    private var solidColor: Int? = null
    private var strokeWidth = 0
    private var strokeColor = 0
    private var radius = 0f
    private var topLeftRadius = -1f
    private var topRightRadius = -1f
    private var bottomLeftRadius = -1f
    private var bottomRightRadius = -1f
    private var width = -1
    private var height = -1
    private var startColor: Int? = null
    private var endColor: Int? = null
    private var gradientAngle = 0

    init {
        if (attrs != null) {
            val a = view.context.obtainStyledAttributes(attrs, R.styleable.ViewShapeMaker)
            var hasShape = false
            for (i in 0 until a.indexCount) {
                hasShape = true
                when (val index = a.getIndex(i)) {
                    R.styleable.ViewShapeMaker_td_shape -> shape = a.getInt(index, shape)
                    R.styleable.ViewShapeMaker_td_solid_color -> solidColor = a.getColor(index, 0)
                    R.styleable.ViewShapeMaker_td_stroke_width -> strokeWidth = a.getDimensionPixelSize(index, 0)
                    R.styleable.ViewShapeMaker_td_stroke_color -> strokeColor = a.getColor(index, 0)
                    R.styleable.ViewShapeMaker_td_radius -> radius = a.getDimension(index, 0f)
                    R.styleable.ViewShapeMaker_td_top_left_radius -> topLeftRadius = a.getDimension(index, 0f)
                    R.styleable.ViewShapeMaker_td_top_right_radius -> topRightRadius = a.getDimension(index, 0f)
                    R.styleable.ViewShapeMaker_td_bottom_left_radius -> bottomLeftRadius = a.getDimension(index, 0f)
                    R.styleable.ViewShapeMaker_td_bottom_right_radius -> bottomRightRadius = a.getDimension(index, 0f)
                    R.styleable.ViewShapeMaker_td_shape_width -> width = a.getDimensionPixelSize(index, -1)
                    R.styleable.ViewShapeMaker_td_shape_height -> height = a.getDimensionPixelSize(index, -1)
                    R.styleable.ViewShapeMaker_td_start_color -> startColor = a.getColor(index, 0)
                    R.styleable.ViewShapeMaker_td_end_color -> endColor = a.getColor(index, 0)
                    R.styleable.ViewShapeMaker_td_gradient_angle -> gradientAngle = a.getInt(index, 0)
                }
            }
            a.recycle()
            if (hasShape) {
                build()
            }
        }
    }

    fun shape(shape: Int): ViewShapeMaker {
        this.shape = shape
        return this
    }

    fun stroke(strokeWidth: Int): ViewShapeMaker {
        this.strokeWidth = strokeWidth
        return this
    }

    fun strokeColor(strokeColor: Int): ViewShapeMaker {
        this.strokeColor = strokeColor
        return this
    }

    fun solidColor(solidColor: Int): ViewShapeMaker {
        this.solidColor = solidColor
        return this
    }

    fun radius(radius: Float): ViewShapeMaker {
        this.radius = radius
        return this
    }

    fun width(width: Int): ViewShapeMaker {
        this.width = width
        return this
    }

    fun height(height: Int): ViewShapeMaker {
        this.height = height
        return this
    }

    /**
     * Sets a new GradientDrawable made from the current values as the view's background.
     */
    fun build(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = shape
        val start = startColor
        val end = endColor
        if (start != null && end != null) {
            drawable.orientation = orientationOf(gradientAngle)
            drawable.colors = intArrayOf(start, end)
        } else {
            solidColor?.let { drawable.setColor(it) }
        }
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor)
        }
        if (topLeftRadius >= 0 || topRightRadius >= 0 || bottomLeftRadius >= 0 || bottomRightRadius >= 0) {
            val tl = if (topLeftRadius >= 0) topLeftRadius else radius
            val tr = if (topRightRadius >= 0) topRightRadius else radius
            val br = if (bottomRightRadius >= 0) bottomRightRadius else radius
            val bl = if (bottomLeftRadius >= 0) bottomLeftRadius else radius
            drawable.cornerRadii = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
        } else if (radius > 0) {
            drawable.cornerRadius = radius
        }
        if (width > 0 || height > 0) {
            drawable.setSize(if (width > 0) width else -1, if (height > 0) height else -1)
        }
        view.background = drawable
        return drawable
    }

    /**
     * The gradient direction of an angle in degrees, as in a shape drawable: 0 is left to right,
     * 90 bottom to top.
     */
    private fun orientationOf(angle: Int): GradientDrawable.Orientation {
        return when (((angle % 360) + 360) % 360 / 45) {
            1 -> GradientDrawable.Orientation.BL_TR
            2 -> GradientDrawable.Orientation.BOTTOM_TOP
            3 -> GradientDrawable.Orientation.BR_TL
            4 -> GradientDrawable.Orientation.RIGHT_LEFT
            5 -> GradientDrawable.Orientation.TR_BL
            6 -> GradientDrawable.Orientation.TOP_BOTTOM
            7 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    }
}
