/*
 * Base activity that screens extend: on creation it counts instances, reads a deep-link scheme
 * from the launch intent and styles the shared head bar, and setContentView also binds ButterKnife
 * views. RxJava subscriptions are collected in a CompositeDisposable that is cleared on destroy. A
 * storage-permission flow runs through checkPermissions, onRequestPermissionsResult, a settings
 * dialog on denial, and a re-check in onResume after the user returns from system settings.
 * Subclasses tune the look through the overridable hooks padHeadBar, useLightStatusBar and
 * showBackButton.
 */
package com.zaltefen.guess.app;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.zaltefen.basic.dialog.DialogFactory;
import com.zaltefen.common.base.CommonBaseActivity;
import com.zaltefen.common.log.Logger;
import com.zaltefen.common.utils.ScreenUtils;
import com.zaltefen.datasdk.rxutils.InterfaceBase;
import com.zaltefen.guess.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseActivity extends CommonBaseActivity implements InterfaceBase {

    /**
     * Built per instance from the runtime class, so each subclass logs under its own name.
     */
    public String TAG = "TD_" + getClass().getSimpleName();
    /**
     * Static and shared by all subclasses; this class only ever adds to it, so the logged count
     * grows with every activity created in the process.
     */
    private static AtomicInteger activityCounter = new AtomicInteger();
    private final Object counterLock = new Object();

    protected BaseActivity selfActivity;
    protected boolean isSchemeLaunch;//是否是scheme打开的页面
    protected String fromType;


    /** 判断是否锁屏 */
    public static boolean isScreenLocked(Context c) {
        android.app.KeyguardManager mKeyguardManager = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, i.e. the lock screen is shown.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    @Override
    protected void onImmersionBarInit(ImmersionBar immersionBar) {
        immersionBar.statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();

        // Subclasses opt in by overriding useLightStatusBar; the flags need API 23 because the
        // light status bar flag does not exist earlier.
        if (useLightStatusBar()) {
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // counterLock is per instance, so it only serialises callers on the same activity; the
        // atomic add is what keeps the count consistent across activities.
        synchronized (counterLock) {
            int count = activityCounter.addAndGet(1);
            Logger.logError("Activity Count=" + count);
        }
        selfActivity = this;
        // Runs before initToolbar and before subclasses continue their own onCreate, so
        // isSchemeLaunch and fromType are already set for them.
        handleSchemeIntent();

        initToolbar();

    }

    private void initToolbar() {
        getHeadBar().setTitleColor(R.color.white);
        // Subclasses returning false get no left icon; the icon calls onBackPressed so the
        // slide-out animation below still applies.
        if (showBackButton()) {
            getHeadBar().setLeftIcon(R.drawable.icon_back_black, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }
        getHeadBar().setBackgroundColor(getResources().getColor(R.color.white));

        if (padHeadBar()) {
            // Adds 25dp, converted to pixels by ScreenUtils.dpToPx, as top padding only for
            // subclasses that opt in.
            getHeadBar().setPadding(0, ScreenUtils.dpToPx(25.0F), 0, 0);
        }
    }

    protected boolean padHeadBar() {
        return false;
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens only in this int overload and only after super has inflated the layout,
        // so annotated views are usable once setContentView(int) has returned.
        ButterKnife.bind(this);
    }

    /**
     * Returns the launch Uri only when the intent scheme equals the R.string.scheme resource and
     * data is present; e.g. a link with from_type=push sets fromType to "push". Every other case,
     * including an exception, sets isSchemeLaunch false and returns null while fromType keeps its
     * earlier value.
     */
    protected Uri handleSchemeIntent() {
        try {
            String scheme = getIntent().getScheme();
            String target_scheme = getResources().getString(R.string.scheme);
            if (!TextUtils.isEmpty(scheme) && scheme.equals(target_scheme)) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    isSchemeLaunch = true;
                    fromType = uri.getQueryParameter("from_type");
                    return uri;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isSchemeLaunch = false;
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Both flags are required: permissionRequested shows checkPermissions ran before, and
            // returnedFromSettings is set by startAppSettings, so the check repeats once per trip
            // to settings with the stored callback.
            if (permissionRequested && returnedFromSettings) {
                returnedFromSettings = false;
                checkPermissions(permissionCallback);
            }
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears tracked subscriptions so their callbacks do not reach a destroyed activity.
        dispose();
    }

    private ProgressDialog progressDialog;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void progressDialogHide() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void progressDialogShow(String msg) {
        // Created lazily and reused; later calls just swap the message and reshow the dialog if it
        // was hidden.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", msg);
        } else {
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }


    private List<View> childSlideViews = new ArrayList<>();

    @Override
    public void finish() {
        super.finish();
        // No enter animation and a slide-right exit; done in both finish and onBackPressed so both
        // ways of leaving look the same.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    public void addChildSlideView(View view) {
        childSlideViews.add(view);
    }

    /*rx部分*/
    protected io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposable == null) {
            return;
        }
        // The composite is made on the first add, so before any add both removeDisposable and
        // dispose do nothing.
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void removeDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables != null) {
            disposables.remove(disposable);
        }
    }

    @Override
    public void dispose() {
        if (disposables != null && disposables.size() > 0) {
            // clear disposes every member but keeps the container usable, so addDisposable still
            // works afterwards.
            disposables.clear();//解除订阅
        }
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    private PermissionCallback permissionCallback;
    private boolean permissionRequested = false;
    private boolean returnedFromSettings = false;

    /**
     * Stores the callback first so the result handler and the onResume re-check can reach it; when
     * access is already granted onGranted runs synchronously, otherwise the answer arrives in
     * onRequestPermissionsResult.
     */
    public void checkPermissions(PermissionCallback callback) {
        permissionRequested = true;
        this.permissionCallback = callback;
        if (!hasStoragePermissions()) {
            // onRequestPermissionsResult does not check request code 1024, so every permission
            // result is handled as this request.
            ActivityCompat.requestPermissions(
                    this,
                    storagePermissions,
                    1024
            );
        } else {
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
        }
    }

    String storagePermissions[] =
            new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Uses selfActivity, which onCreate assigns, so it must run after onCreate; below API 23 it
     * returns true, otherwise true only when each entry of storagePermissions is granted.
     */
    public boolean hasStoragePermissions() {
        // Some permissions are required at runtime
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequestPermissonList = new ArrayList<>();
            for (int i = 0; i < storagePermissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(selfActivity, storagePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissonList.add(storagePermissions[i]);
                }
            }
            return needRequestPermissonList.size() == 0 ? true : false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denied entry is enough to show the rationale dialog; onGranted runs only when none
        // is denied, and an empty result array, as from a cancelled request, also counts as
        // granted.
        List<String> deniedArray = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedArray.add(permissions[i]);
            }
        }
        if (deniedArray.size() > 0) {
            showPermissionRationale();
        } else {
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
        }
    }

    private void showPermissionRationale() {

        // The positive button opens app settings, which arms the onResume re-check; the negative
        // button reports onDenied.
        DialogInterface.OnClickListener positiveButton = (dialog, which) -> onSettingsClicked(dialog, which);
        DialogInterface.OnClickListener negativeButton = (dialog, which) -> onCancelClicked(dialog, which);

        DialogFactory.createDialog(this, positiveButton, negativeButton, "提示", "需要赋予访问存储的权限，请到“设置”>“应用”>“权限”中配置权限。",
                "确定", "取消");
    }

    private void onSettingsClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        startAppSettings();
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        if (permissionCallback != null) {
            permissionCallback.onDenied();
        }
    }

    public void startAppSettings() {
        // Set before leaving so onResume, seeing it together with permissionRequested, repeats
        // checkPermissions when the user comes back.
        returnedFromSettings = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the app details screen at this app.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public void DisplayToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    // when true, the window switches to a light status bar with fullscreen layout
    protected boolean useLightStatusBar() {
        return false;
    }

    protected boolean showBackButton() {
        return true;
    }
}
