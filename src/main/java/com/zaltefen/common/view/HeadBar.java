/*
 * Title bar that inflates a layout with left, center and right containers into itself and lets
 * callers fill them through chained setters. The title TextView and the left ImageView are each
 * created on first use and then reused, so later calls only change their content and re-add them
 * to their emptied container. The title color resource is stored, so a color set before any title
 * exists is applied when the title view is created.
 */
package com.zaltefen.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.zaltefen.common.R;

/**
 * 顶部标题栏
 */
public class HeadBar extends LinearLayout {

    private LinearLayout     rootContainer;
    private Context          context;
    private LinearLayout     leftContainer;
    private LinearLayout     centerContainer;
    private LinearLayout     rightContainer;
    private DisplayMetrics   displayMetrics;
    /**
     * Color resource id, not a color value; it is read again when the title view is first built.
     */
    private int              titleColor = R.color.common_colorTextDark;
    private ImageView        iconView;
    private TextView         titleView;

    public HeadBar(Context context) {
        this(context, null);
    }

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // inflate with attachToRoot true returns the root it was given, so this field refers to
        // the HeadBar itself.
        rootContainer =
                (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_layout_headbar, this, true);
        leftContainer = findViewById(R.id.ll_leftContainer);
        centerContainer = findViewById(R.id.ll_centerContainer);
        rightContainer = findViewById(R.id.ll_rightContainer);
    }

    /**
     * 设置标题栏标题
     */
    public HeadBar setTitle(String title) {
        return setTitle(title, false);
    }

    /**
     * 设置标题栏标题
     *
     * @param alignLeft 是否开头居左显示
     */
    public HeadBar setTitle(String title, boolean alignLeft) {
        leftContainer.setVisibility(VISIBLE);
        rightContainer.setVisibility(VISIBLE);
        centerContainer.removeAllViews();
        // alignLeft only matters on the first call, because gravity is fixed when the title view
        // is created and later calls reuse it.
        if (titleView == null) {
            titleView = createTitleView(alignLeft);
            setTitleColor(this.titleColor);
        }
        // The cast requires the inflated layout to place the center container inside a
        // RelativeLayout; 55 dp is reserved on each side of it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerContainer.getLayoutParams();
        layoutParams.leftMargin = dp2px(55);
        layoutParams.rightMargin = dp2px(55);
        titleView.setText(title);
        centerContainer.addView(titleView);

        // Forces the bar to full width and wrap-content height, starting from its current params
        // or fresh ones when it has none yet.
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        rootContainer.setLayoutParams(params);
        return this;
    }

    /**
     * 创建标题栏标题
     */
    private TextView createTitleView(boolean alignLeft) {
        // The title is 18 sp, 40 dp tall and a single line ending in an ellipsis when too long.
        TextView textView = new TextView(context);
        LayoutParams params = new LayoutParams
                (
                        LayoutParams.WRAP_CONTENT,
                        dp2px(40)
                );
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(alignLeft ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * 设置标题文字颜色
     */
    public HeadBar setTitleColor(@ColorRes int color) {
        // Storing the id first lets setTitle apply it later when no title view exists yet.
        this.titleColor = color;
        if (titleView != null) {
            titleView.setTextColor(getResources().getColorStateList(color));
        }
        return this;
    }

    /**
     * Caches the display metrics on first call; the cast truncates, so 55 dp at a density of 2.625
     * gives 144 px rather than 144.375.
     */
    private int dp2px(int dpValue) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }

    /**
     * 设置标题栏左侧icon
     *
     * @param resId    资源ID
     * @param listener 点击监听器
     */
    public HeadBar setLeftIcon(@DrawableRes int resId, OnClickListener listener) {
        // The listener is attached to the shared icon view, so a later call to the one-argument
        // overload keeps it.
        setLeftIcon(resId);
        iconView.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置标题栏左侧icon
     *
     * @param resId 资源ID
     */
    public HeadBar setLeftIcon(@DrawableRes int resId) {
        // Clearing first leaves the icon as the container's only child, and the container is made
        // visible even if setTitle has not run.
        leftContainer.removeAllViews();
        if (iconView == null) {
            iconView = createIconView();
        }
        iconView.setImageResource(resId);
        leftContainer.addView(iconView);
        leftContainer.setVisibility(VISIBLE);
        return this;
    }

    public LinearLayout getLeftContainer() {
        return this.leftContainer;
    }

    public LinearLayout getCenterContainer() {
        return centerContainer;
    }

    public LinearLayout getRightContainer() {
        return this.rightContainer;
    }

    public LinearLayout getRootContainer() {
        return this.rootContainer;
    }

    /**
     * 创建左侧icon布局
     */
    private ImageView createIconView() {
        // Icon is 45 by 40 dp, centered vertically, and its image is scaled down only when it does
        // not fit.
        LayoutParams params = new
                LayoutParams(dp2px(45), dp2px(40));
        params.gravity = Gravity.CENTER_VERTICAL;
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

}
