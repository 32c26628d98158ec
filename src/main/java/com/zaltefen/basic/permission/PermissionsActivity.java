/*
 * Requests runtime permissions through a short-lived activity and reports one grant outcome to a
 * callback. startActivity stores the callback and the extra key in static fields, then on
 * Marshmallow or later launches this activity with the permission array, while older devices get
 * true at once. onCreate checks that the extra is present, and onResume then either reports true
 * or shows the system dialog. onRequestPermissionsResult reports the dialog's result, clears the
 * static callback and finishes. Because the state is static, only one request is tracked at a
 * time, and a second startActivity replaces the pending callback.
 */
package com.zaltefen.basic.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zaltefen.basic.utils.Logger;
import com.zaltefen.common.utils.DeviceUtils;
import com.zaltefen.guess.R;

public class PermissionsActivity extends AppCompatActivity {

    private static final String   tag                  = PermissionsActivity.class.getSimpleName();
    public static final int       PERMISSIONS_GRANTED  = 0;
    public static final int       PERMISSIONS_DENIED   = 1;

    private PermissionChecker     permissionChecker;
    /**
     * Cleared after a denial so the next onResume skips the check once and resets this to true
     * instead of asking again.
     */
    private boolean               shouldCheckOnResume;
    /**
     * Static so it bridges the static startActivity call and the activity instance; each path that
     * reports to it sets it to null afterward.
     */
    private static PermissionCallback pendingCallback;
    /**
     * Set only in startActivity, so this activity can read its permission extra only when it was
     * launched through that method.
     */
    private static String permissionExtraKey;

    public static void startActivity(Activity activity,
            PermissionCallback callback, String... permissions) {
        pendingCallback = callback;
        // Below Marshmallow, permissions are granted at install time, so the callback gets true
        // immediately and no activity is started.
        if (DeviceUtils.isMarshmallowOrLater()) {
            Intent intent = new Intent(activity, PermissionsActivity.class);
            permissionExtraKey = activity.getPackageName()
                    + ".extra_permission";
            intent.putExtra(permissionExtraKey, permissions);
            ActivityCompat.startActivity(activity, intent, null);
        } else {
            pendingCallback.onResult(true);
            pendingCallback = null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch without the extra, such as a direct intent, finishes at once and never reports
        // to the callback.
        if (getIntent() == null || !getIntent().hasExtra(permissionExtraKey)) {
            Logger.debug(tag,
                    "Please call->PermissionsActivity.startActivity method.");
            finish();
            return;
        }
        setContentView(R.layout.activity_permissions);
        permissionChecker = new PermissionChecker(this);
        // Makes the first onResume run the permission check.
        shouldCheckOnResume = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldCheckOnResume) {
            String[] permissions = getRequestedPermissions();
            // When all permissions are already granted, the dialog is skipped: true is reported
            // and the activity closes.
            if (permissionChecker.anyDenied(permissions)) {
                askPermissions(permissions);
            } else {
                if (pendingCallback != null)
                    pendingCallback.onResult(true);
                pendingCallback = null;
                finish();
            }
        } else {
            shouldCheckOnResume = true;
        }
    }

    private String[] getRequestedPermissions() {
        return getIntent().getStringArrayExtra(permissionExtraKey);
    }

    /**
     * @param permissions
     *            String ...permissions, you can input for example:
     *            Manifest.permission.READ_PHONE_STATE,
     *            Manifest.permission.ACCESS_FINE_LOCATION
     */

    private void askPermissions(String... permissions) {
        // Request code 0 is the value onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // An empty grantResults array passes allGranted because its loop runs zero times, so it is
        // reported as true.
        if (requestCode == 0 && allGranted(grantResults)) {
            shouldCheckOnResume = true;
            if (pendingCallback != null)
                pendingCallback.onResult(true);
        } else {
            shouldCheckOnResume = false;
            if (pendingCallback != null)
                pendingCallback.onResult(false);
        }
        // Cleared on both branches so a later launch cannot report to this callback again.
        pendingCallback = null;
        finish();
    }

    /**
     * Only PERMISSION_DENIED fails the check; any other value counts as granted.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
