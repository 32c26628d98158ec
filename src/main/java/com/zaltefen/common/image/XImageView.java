package com.zaltefen.common.image;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A page of ImageShowView: holds the real ImageView, which shows the whole image centred, and
 * loads the image (a url or a local path) into it.
 */
public class XImageView extends FrameLayout {

    private final ImageView realView;

    public XImageView(Context context) {
        super(context);
        realView = new ImageView(context);
        realView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(realView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Clicks on the image itself.
     */
    public void setRealViewOnClickListener(OnClickListener listener) {
        realView.setOnClickListener(listener);
    }

    public void loadImage(String url) {
        Glide.with(getContext()).load(url).into(realView);
    }
}
