/*
 * Pull-to-refresh layout built on SmartRefreshLayout that hands both pull-down and pull-up events
 * to one PullToRefreshListener. The constructor installs the two forwarding callbacks, turns both
 * gestures off, attaches a classic header and footer and applies the Lighter color scheme; callers
 * then enable the gestures they need.
 */
package com.zaltefen.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.c;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zaltefen.common.R;

/**
 * 下拉刷新 - 上拉加载
 *
 */
public class PullToRefreshLayout extends SmartRefreshLayout {

    /**
     * 刷新与加载监听
     */
    public interface PullToRefreshListener {

        //下拉刷新时
        void onRefresh(PullToRefreshLayout refreshLayout);

        //上拉加载更多时
        void onLoadMore(PullToRefreshLayout refreshLayout);
    }

    //刷新的颜色模式
    public enum ColorModel {
        Lighter, Darker
    }

    private ClassicsHeader header;
    private ClassicsFooter footer;
    /**
     * May be null; events that arrive before a listener is set are dropped by the null checks
     * below.
     */
    private PullToRefreshListener dragListener;

    public void setDragListener(PullToRefreshListener dragListener) {
        this.dragListener = dragListener;
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        c(false);
        a(new c() {
            @Override
            public void a_(h refreshLayout) {
                if (dragListener != null) {
                    dragListener.onRefresh(PullToRefreshLayout.this);
                }
            }
        });
        a(new com.scwang.smartrefresh.layout.c.a() {
            @Override
            public void a(h refreshLayout) {
                if (dragListener != null) {
                    dragListener.onLoadMore(PullToRefreshLayout.this);
                }
            }
        });
        // Both gestures start disabled, so a caller must call setCanRefresh or setCanLoadMore to
        // turn them on.
        setCanRefresh(false);
        setCanLoadMore(false);
        // header and footer must exist before setLoaderColorMode runs, since it calls methods on
        // both without null checks.
        header = new ClassicsHeader(getContext());
        footer = new ClassicsFooter(getContext());
        a(header);
        a(footer);
        d(false);
        e(false);
        setLoaderColorMode(ColorModel.Lighter);
    }

    /**
     * 默认 Lighter
     */
    public void setLoaderColorMode(ColorModel colorModel) {
        // Darker passes gray to d and black to c on header and footer; Lighter passes the same two
        // colors the other way round.
        if (colorModel == ColorModel.Darker) {
            header.d(R.color.common_colorGray);
            header.c(R.color.common_colorBlack);
            footer.d(R.color.common_colorGray);
            footer.c(R.color.common_colorBlack);
        } else {
            header.d(R.color.common_colorBlack);
            header.c(R.color.common_colorGray);
            footer.d(R.color.common_colorBlack);
            footer.c(R.color.common_colorGray);
        }
    }

    /**
     * 是否允许上滑加载更多数据
     */
    public void setCanLoadMore(boolean canLoadMore) {
        a(canLoadMore);
    }

    /**
     * 是否允许下滑刷新更多数据
     */
    public void setCanRefresh(boolean canRefresh) {
        b(canRefresh);
    }

    @Override
    public SmartRefreshLayout b(int delayed, boolean success) {
        return super.b(delayed, success);
    }

    /**
     * Builds fresh params that fill the parent in both directions.
     */
    private ViewGroup.LayoutParams getParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
