/*
 * Wraps each screen's layout in a shared frame with a head bar and divider, sets up ImmersionBar
 * for the status bar, and optionally registers with EventBus, each switched by an overridable
 * boolean hook read in onCreate. It also carries helpers for navigation, toasts, fragments, a
 * progress dialog and a permission prompt that leads to app settings. onStop records a pause time
 * in AppPrefs and clears active; onResume then runs checkExpiry, which may rewrite
 * DeviceUtils.initFlag when that pause is more than 30 days old. onDestroy releases the toast,
 * handler messages, ImmersionBar and EventBus registration.
 */
package com.zaltefen.common.base;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gyf.barlibrary.ImmersionBar;
import com.zaltefen.common.R;
import com.zaltefen.common.dialog.NoticeDialog;
import com.zaltefen.common.dialog.ProgressDialog2;
import com.zaltefen.common.dialog.ThemedDialog;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.common.utils.DateUtils;
import com.zaltefen.common.utils.DeviceUtils;
import com.zaltefen.common.utils.PermissionUtils;
import com.zaltefen.common.utils.bus.EventBusHelper;
import com.zaltefen.common.view.HeadBar;

import java.util.Date;

/**
 *
 *         加了公共处理的基类
 */
public class CommonBaseActivity extends AppCompatActivity {

    private LinearLayout rootLayout;
    private HeadBar headBar;
    private ImmersionBar immersionBar;

    private ProgressDialog2 progressDialog;
    protected Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    /**
     * Cleared by onStop and set again by onResume once checkExpiry has run.
     */
    protected boolean active = true;//标志fore oregound


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before initBaseViews looks up its views;
        // super.setContentView is used because the overridden versions only add into rootLayout.
        if (useBaseLayout()) {
            super.setContentView(R.layout.common_activity_base);
            initBaseViews();
        }
        if (useImmersionBar()) {
            immersionBar = ImmersionBar.with(this);
            onImmersionBarInit(immersionBar);
        }
        if (useEventBus()) {
            EventBusHelper.register(this);
        }
    }

    /**
     * 将状态栏设置为明亮模式
     */
    public void initImmersionBarLight() {
        // Requires useImmersionBar() to have returned true, since immersionBar is only assigned in
        // onCreate in that case.
        immersionBar.statusBarDarkFont(false).init();
    }

    /**
     * 将状态栏设置为黑暗模式
     */
    public void initImmersionBarDark() {
        immersionBar.statusBarDarkFont(true).init();
    }

    protected void onImmersionBarInit(ImmersionBar mImmersionBar) {
    }

    protected boolean useImmersionBar() {
        return true;
    }


    protected boolean useEventBus() {
        return false;
    }

    protected boolean useBaseLayout() {
        return true;
    }
    /**
     * 验证是否需要展示HeadBar
     * @return boolean
     */
    protected boolean showHeadBar() {
        return true;
    }
    /**
     * 验证是否需要展示HeadBar底线
     * @return boolean
     */
    protected boolean showDividerLine() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the XML root's layout params; the next overload gives
        // the view MATCH_PARENT in both directions instead.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Does nothing when rootLayout is null, which is the case when useBaseLayout() returned
        // false; removing the view first lets the same view be set again, since addView rejects a
        // child that already has a parent.
        if (null != view && null != rootLayout) {
            rootLayout.removeView(view);
            rootLayout.addView(view, params);
        }
    }

    protected HeadBar getHeadBar() {
        return headBar;
    }

    public void setHeadBarTitle(String title) {
        if (headBar != null) {
            headBar.setTitle(title);
        }
    }

    private void initBaseViews() {
        rootLayout = super.findViewById(R.id.baseActivityRootLayout);
        headBar = super.findViewById(R.id.baseActivityHeadBar);
        View vLine = super.findViewById(R.id.baseActivityVLine);
        // showHeadBar and showDividerLine are read only here, during onCreate, so later changes to
        // what they return have no effect.
        headBar.setVisibility(showHeadBar() ? View.VISIBLE : View.GONE);
        vLine.setVisibility(showDividerLine() ? View.VISIBLE : View.GONE);
    }

//以下是公共处理部分
    /**
     * 销毁Activity
     */
    public void destroyActivity() {
        this.hideKeyboard();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (toast != null)
            toast.cancel();
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        if(immersionBar != null)
            immersionBar.destroy();
        if (useEventBus()) {
            EventBusHelper.unregister(this);
        }
        super.onDestroy();

    }

    /**
     * 跳转到Activity
     *
     * @param clazz
     */
    public void jump2Activity(Class clazz) {
        if (clazz != null) {
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
        }
    }

    /**
     * 跳转到Activity，并带返回
     *
     * @param clazz
     * @param requestCode
     */
    public void jump2Activity(Class clazz, final int requestCode) {
        if (clazz != null) {
            Intent intent = new Intent(this, clazz);
            // The result comes back through onActivityResult, which forwards requestCode to
            // onRequestDone.
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 跳转到Activity，并带返回
     *
     * @param intent
     * @param requestCode
     */
    public void jump2Activity(Intent intent, final int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到Activity
     *
     * @param intent
     */
    public void jump2Activity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
    }



    /**
     * 显示文字提示
     *
     * @param showString 提示文本
     */
    public void showToast(String showString) {
        // Null or empty text shows nothing. One Toast is created lazily and reused, so a new
        // message replaces the text of the current toast instead of queuing another.
        if(TextUtils.isEmpty(showString)) return;
        if (toast == null)
            toast = Toast.makeText(this, showString, Toast.LENGTH_SHORT);
        toast.setText(showString);
        toast.show();
    }



    /**
     * 跳转到当前应用设置界面
     *
     * @param requestCode
     */
    protected void requestPermission(int requestCode) {
        PermissionUtils.openAppSettings(this, requestCode, getPackageName());
    }

    /**
     * 显示权限不足提示窗口
     */
    protected void showPermissionDialog(final int requestCode, String permissionTips) {
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage(permissionTips);
        // The dialog cannot be dismissed by back or an outside touch; confirming closes it and
        // opens app settings with the same requestCode, while its cancel button just dismisses it.
        dialog.setCancelable(false);
        dialog.setEnterListener(new NoticeDialog.OnEnterListener() {

            @Override
            public void onEnter(ThemedDialog dialog) {
                dialog.dismiss();
                requestPermission(requestCode);
            }
        });
        dialog.show();
    }

    /**
     * Empty hook called from onActivityResult with the request code after every returned result;
     * subclasses override it to react, for example by checking a permission again.
     */
    protected void onRequestDone(final int requestCode) {
    }

    @Override
    public void onBackPressed() {
        this.hideKeyboard();
        super.onBackPressed();
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        // Any exception here is caught and printed, so failing to hide the keyboard never stops
        // the caller.
        try {
            View view = getCurrentFocus();
            // With no focused view, a fresh View stands in so there is still an object to ask for
            // a window token.
            if (view == null) {
                view = new View(this);
            }
            InputMethodManager manager = (InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE);
            if (manager == null)
                return;
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 将 Fragment 加入 Activity
     *
     * @param resId    要加入的容器的 ID
     * @param fragment 要加入的 Fragment
     */
    public void addFragment(int resId, Fragment fragment) {
        // Adds only a fragment not already attached. commitAllowingStateLoss lets the commit run
        // even after state has been saved, at the cost of the change possibly being lost if the
        // activity is recreated.
        if (fragment != null && !fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(resId, fragment)
                    .commitAllowingStateLoss();
        }
    }

    public void showFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 将 Fragment 替换 Activity 中的原有 Fragment
     *
     * @param resId    要替换的容器的 ID
     * @param fragment 要显示的 Fragment
     */
    public void replaceFragment(int resId, Fragment fragment) {
        // Unlike addFragment there is no isAdded check; replace removes the fragments already in
        // the container first.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(resId, fragment)
                    .commitAllowingStateLoss();
        }
    }

    public void hideFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 显示进度框
     *
     * @param tips tips
     */
    public void showProgressDialog(String tips) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(this);
        }
        // Empty tips keep the previous text; ProgressDialog2 copies its tips to the view in
        // onCreate, which runs before the first show.
        if (!TextUtils.isEmpty(tips))
            progressDialog.setTips(tips);

        // Reusing one dialog and skipping show while it is showing means repeated calls do not
        // stack dialogs.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * 关闭进度框
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onRequestDone(requestCode);
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            //从后台恢复时重新检查
            if (!active || DeviceUtils.initFlag == 1) {
                checkExpiry();
                active = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //按home键，或者从app跳转到其它页面，正常pause，isScreenLocked(getApplication())验证屏幕是否锁屏
        //锁定屏幕时pause触发，和正常流程一样处理
        if (!DeviceUtils.isAppInForeground() || !isScreenLocked(getApplication())) {
            active = false;
            AppPrefs.setActivityPauseTime(getApplicationContext(),
                    DateUtils.getCurrentTime());
        }
    }

    public static boolean isScreenLocked(Context c) {
        KeyguardManager mKeyguardManager = (KeyguardManager) c
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Returns true when KeyguardManager reports no restricted input mode, and false while the
        // keyguard restricts input.
        return !mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 解锁手机，或者是从后台切回
     */
    private void checkExpiry() {
        String lastPauseTime = AppPrefs
                .getActivityPauseTime(getApplicationContext());
        //如果超过三十天
        int daysBetween = DateUtils.daysBetween(new Date(),
                DateUtils.parseDate(lastPauseTime));
        // DateUtils gives the day count between now and the stored pause time; when it exceeds 30,
        // initFlag is replaced by the day count between now and a fixed reference moment.
        if (daysBetween > 30) {
            DeviceUtils.initFlag = DateUtils.daysBetween(new Date(),
                    DateUtils.parseDate("2016-01-01 00:00:00"));
        }
    }

}
