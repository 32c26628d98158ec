/*
 * A full-screen image browser: the layout holds a ViewPager that fills it and a text indicator
 * centered near the bottom showing "current/total". showImages appends URLs to the pager's
 * adapter, which builds a page view for each position, reuses views released by destroyItem, and
 * loads the URL into it. A tap travels from the page view to the adapter's listener, then to the
 * pager's, then to the one set with setImageSrcClickListener, and each hop checks for null. The
 * indicator text comes from the page-change listener and, for index 0 or an empty list, from
 * showImages itself.
 */
package com.zaltefen.common.image;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltefen.common.R;

import java.util.ArrayList;

/**
 * Description: 可以用viewPager 的方式浏览图片
 */
public class ImageShowView extends RelativeLayout {

    private TextView pageIndicator;
    private ImageViewPager viewPager;

    /**
     * 展示一组图片浏览
     *
     * @param urls 待展示图片的图片地址
     * @param defalutIndex 默认展示的图片index
     */
    public void showImages(ArrayList<String> urls,int defalutIndex){
        // URLs are appended, not replaced, so calling this with 3 URLs and then with 2 gives 5
        // pages and a total of 5 in the indicator.
        viewPager.addUrls(urls);
        ArrayList<String> imgs = viewPager.getUrls();
        // With no URLs there are no pages, so the indicator shows "0" instead of a fraction.
        if (imgs.isEmpty()){
            pageIndicator.setText("0");
        } else if (defalutIndex == 0){
            pageIndicator.setText("1/" + imgs.size());
        }
        viewPager.setCurrentItem(defalutIndex,true);
    }

    private ImageClickListener imageClickListener;

    /**
     * 设置图片点击监听
     */
    public void setImageSrcClickListener(ImageClickListener listener) {
        imageClickListener = listener;
    }

    public ImageShowView(Context context) {
        this(context, null);
    }

    public ImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(R.color.common_colorTextDark);

        // This is one dp in pixels, truncated by the cast; at density 2.0 it is 2, so the 15 dp
        // bottom margin becomes 30 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

        viewPager = new ImageViewPager(context);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so selecting position 2 of 5 URLs shows "3/5".
                pageIndicator.setText((position + 1) +
                        "/" + viewPager.getUrls().size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setClickListener(new ImageClickListener() {
            @Override
            public void onImageClick(String url, int index) {
                // The outer listener is read at tap time, so one set after construction still
                // receives taps.
                if (imageClickListener != null){
                    imageClickListener.onImageClick(url,index);
                }
            }
        });

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, layoutParams);

        // The indicator is added after the pager, so it is drawn on top of the images.
        pageIndicator = new TextView(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        indicatorParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        indicatorParams.bottomMargin = px * 15;
        pageIndicator.setTextColor(Color.WHITE);
        addView(pageIndicator, indicatorParams);
    }

    /**
     * Holds the URL list and a pool of page views that were detached and can be reused.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> urls;
        private ArrayList<XImageView> recycleViews;

        private ImageClickListener clickListener;

        public void setClickListener(ImageClickListener listener) {
            clickListener = listener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Position is always below urls.size(), because getCount reports that size to the
            // pager.
            final String url = urls.get(position);
            XImageView imageView;
            if (!recycleViews.isEmpty()) {
                // A pooled view keeps its old image until loadImage below replaces it.
                imageView = recycleViews.remove(0);
            } else {
                imageView = new XImageView(container.getContext());
                imageView.setLayoutParams(new ViewPager.LayoutParams());
            }
            // Set on every instantiateItem, so a recycled view reports the url and position of the
            // page it now shows.
            imageView.setRealViewOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onImageClick(url, position);
                    }
                }
            });
            imageView.loadImage(url);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The cast holds because instantiateItem returns the XImageView itself as the page
            // key.
            recycleViews.add((XImageView) object);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key and the page view are the same object, so identity is enough.
            return view == object;
        }

        public ImagePagerAdapter() {
            this.urls = new ArrayList<>();
            this.recycleViews = new ArrayList<>();
        }

        public void addUrls(ArrayList<String> urls) {
            this.urls.addAll(urls);
            // This makes the pager read getCount again and add pages for the new URLs.
            this.notifyDataSetChanged();
        }

        public ArrayList<String> getUrls() {
            // This returns the adapter's own list, not a copy, and its size is the indicator's
            // total.
            return this.urls;
        }
    }

    private class ImageViewPager extends ViewPager {

        private ImagePagerAdapter adapter;
        private ImageClickListener clickListener;

        public void setClickListener(ImageClickListener listener) {
            clickListener = listener;
        }

        public ImageViewPager(Context context) {
            this(context, null);
        }

        public ImageViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            // The adapter is created and set here, so addUrls and getUrls work right after
            // construction.
            adapter = new ImagePagerAdapter();
            adapter.setClickListener(new ImageClickListener() {
                @Override
                public void onImageClick(String url, int index) {
                    if (clickListener != null) {
                        clickListener.onImageClick(url, index);
                    }
                }
            });
            setAdapter(adapter);
        }

        /**
         * 添加url
         */
        public void addUrls(ArrayList<String> urls) {
            adapter.addUrls(urls);
        }

        /**
         * 获取urls
         */
        public ArrayList<String> getUrls() {
            return adapter.getUrls();
        }
    }

    /**
     * Receives the tapped URL and its zero-based page position.
     */
    public interface ImageClickListener{
        void onImageClick(String url, int index);
    }

}
