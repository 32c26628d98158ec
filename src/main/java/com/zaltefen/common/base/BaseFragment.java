/*
 * Gives fragments a shared shell: onCreateView inflates a base layout, shows or hides its head bar
 * and divider through showHeadBar, and adds the view from createContentView below them at full
 * size. Subclasses opt into EventBus through useEventBus, registered when the view is created and
 * unregistered in onDestroy, where the toast and pending handler messages are also cleared.
 */
package com.zaltefen.common.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zaltefen.common.R;
import com.zaltefen.common.utils.bus.EventBusHelper;
import com.zaltefen.common.view.HeadBar;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    protected CommonBaseActivity activity;
    private HeadBar headBar;
    private Toast toast;

    /**
     * Posts onto the main thread; onDestroy removes every callback and message queued here.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_fragment_base, container, false);

        LinearLayout rootLayout = view.findViewById(R.id.baseFragmentRootLayout);
        headBar = view.findViewById(R.id.baseFragmentHeadBar);
        View vLine = view.findViewById(R.id.baseFragmentVLine);
        if (showHeadBar()) {
            headBar.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        } else {
            headBar.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }
        // A null content view leaves only the head bar area, so subclasses override
        // createContentView to supply their layout.
        View contentView = createContentView(inflater);
        if (contentView != null) {
            rootLayout.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (useEventBus()) {
            EventBusHelper.register(this);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity extends CommonBaseActivity.
        activity = (CommonBaseActivity) context;
    }

    @Override
    public void onDestroy() {
        if (toast != null) {
            toast.cancel();
        }
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        if (useEventBus()) {
            EventBusHelper.unregister(this);
        }
        super.onDestroy();
    }

    protected View createContentView(LayoutInflater inflater) {
        return null;
    }

    protected boolean showHeadBar() {
        return false;
    }

    protected boolean useEventBus() {
        return false;
    }
}
