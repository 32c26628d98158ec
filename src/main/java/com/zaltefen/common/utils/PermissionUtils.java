/*
 * Checks and requests Android runtime permissions. hasPermissions answers synchronously.
 * requestPermissions asks through RxPermissions, records one PermissionState per result emitted,
 * and calls the PermissionCallback once the stream completes, with success true only if every
 * result was a grant. openAppSettings opens the system details page where permissions can be
 * changed by hand.
 */
package com.zaltefen.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zaltefen.common.log.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class PermissionUtils {

    /**
     * 权限检测
     */
    public static boolean hasPermissions(Activity activity, String... permissions) {
        // True only when every listed permission is granted; an empty list and any device below
        // API 23 both give true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasAllPermission = true;
            for (int i = 0; i < permissions.length; i++) {
                int perm = ContextCompat.checkSelfPermission(activity, permissions[i]);
                hasAllPermission &= perm == PackageManager.PERMISSION_GRANTED;
            }
            return hasAllPermission;
        } else {
            // 全部权限均已获取
            return true;
        }
    }

    /**
     * 权限请求
     */
    public interface PermissionCallback {
        void onResult(boolean success, PermissionState... permission);
    }

    /**
     * Pass is a grant. Deny is a refusal where the rationale should still be shown. NoAsk is a
     * refusal without a rationale, which the code logs as the user having chosen not to be asked
     * again.
     */
    public enum State {
        Pass, Deny, NoAsk
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        // A one-element array lets the anonymous observer change the flag from inside. It starts
        // true, and only a refusal can clear it.
        final boolean[] success = {true};
        // Sized to the request and filled through index in the order the results arrive.
        final PermissionState[] permissionStates = new PermissionState[permissions.length];

        RxPermissions mRxPermissions = new RxPermissions(activity);
        // Both subscription and delivery run on the main thread, so the callback runs there too.
        // The callback fires only from onComplete; onError is empty, so after an error the
        // callback is not called.
        mRxPermissions.requestEach(permissions)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    int index = 0;

                    // 只要一个权限获取失败则返回失败
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                        callback.onResult(success[0], permissionStates);
                    }

                    @Override
                    public void onNext(Object o) {
                        recordResult((Permission) o);
                    }

                    public void recordResult(Permission permission) {
                        PermissionState permissionState = new PermissionState();
                        permissionState.permission = permission.name;

                        if (permission.granted) {
                            // &= true leaves the flag as it was, while &= false clears it for
                            // good: granted, denied, granted gives true, false, false.
                            success[0] &= true;
                            Logger.logInfo("用户已经同意该权限" + "    " + permission.name);
                            permissionState.state = State.Pass;
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Logger.logInfo("用户拒绝了该权限" + "  " + "那么下次再次启动时，还会提示请求权限的对话框  " + permission.name);
                            success[0] &= false;
                            permissionState.state = State.Deny;
                        } else {
                            Logger.logInfo("用户拒绝了该权限，并且选中" + " 不再询问" + " " + permission.name);
                            success[0] &= false;
                            permissionState.state = State.NoAsk;
                        }
                        permissionStates[index++] = permissionState;
                    }
                });
    }
    /**
     * 打开应用权限设置页面
     */
    public static void openAppSettings(Activity activity, int requestCode, String packageName) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + packageName)), requestCode);
        } catch (Exception ex) {
        }
    }

    /**
     * The outcome for one permission in the array passed to PermissionCallback; toString is used
     * for logging.
     */
    public static class PermissionState {
        public String permission;
        // 用户最近一次对权限请求操作的状态
        public State state;

        @Override
        public String toString() {
            return "PermissionState{" +
                    "permission='" + permission + '\'' +
                    ", state=" + state +
                    '}';
        }
    }


}
