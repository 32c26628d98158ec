/*
 * Outlined text: a second TextView built from the same attributes is drawn underneath this one
 * with a FILL_AND_STROKE paint in the stroke color, so its widened glyphs show around the normal
 * text. The layer is kept in step by copying layout params, text, measure specs, layout bounds and
 * gravity from this view.
 */
package com.zaltefen.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaltefen.common.R;

/**
 * 带文字描边效果的TextView
 *
 */
public class StrokeTextView extends AppCompatTextView {

    private int strokeColor = 0xFFFFFFFF;// 描边填充文字的颜色
    private int strokeWidth = 8;// 描边宽度
    private TextView strokeLayer = null;// 新建个描边图层

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeLayer = new TextView(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView, defStyle, 0);
        // Opaque white and 8 px apply when the XML attributes are absent.
        strokeWidth = a.getDimensionPixelSize(R.styleable.StrokeTextView_td_text_stroke_width, 8);
        strokeColor = a.getColor(R.styleable.StrokeTextView_td_text_stroke_color, 0xFFFFFFFF);
        a.recycle();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        strokeLayer.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = strokeLayer.getText();
        // Text is copied here rather than in setText, so the layer picks up changes at the next
        // measure pass, and the invalidate schedules a redraw with the new outline.
        if (text == null || !text.equals(getText())) {
            strokeLayer.setText(getText());
            this.postInvalidate();
        }
        strokeLayer.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        strokeLayer.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updatePaintStroke();
        // The layer is drawn first so the regular text paints over its inner part; the stroke is
        // centered on each glyph edge, so only about half its width shows as outline.
        strokeLayer.draw(canvas);
        super.onDraw(canvas);
    }

    /**
     * 设置描边图层画笔的宽度、样式和颜色，用来绘制描边部分。
     */
    public void updatePaintStroke() {
        TextPaint paint = strokeLayer.getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokeLayer.setTextColor(strokeColor);
        strokeLayer.setGravity(this.getGravity());
    }

}
