package com.zaltefen.guess;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The host's part that a device plays: what Robolectric leaves unset. */
public class Host {

    private static java.nio.file.Path storage;

    /**
     * The device's external storage: one directory for the whole run, as on a device. The app keeps
     * paths under it in static finals (AppConfigStore.downloadApkDir, read when the first test's app
     * starts) that outlive one test, while Robolectric gives each test a new directory: every test
     * keeps the one the app saw first.
     */
    public static void storage() {
        // Fixed once per JVM from the app's static final, so every test uses the same directory.
        if (storage == null) {
            // downloadApkDir is <external storage>/ykdzql/downloadapk/, fixed when the app first ran
            storage = java.nio.file.Paths.get(com.zaltefen.guess.app.AppConfigStore.downloadApkDir).getParent().getParent();
        }
        try {
            // Created on every call, because a test may start without the directory on disk.
            java.nio.file.Files.createDirectories(storage);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // Points Environment at the shared directory for this test.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage);
    }

    /** A connected Wi-Fi network, as a device on Wi-Fi reports it: every network has its type name. */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Only the active network is set here; the loop below names every network.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Each network gets the platform's name for its type, for example "WIFI" for
            // TYPE_WIFI.
            ReflectionHelpers.setField(info, "mTypeName", ConnectivityManager.getNetworkTypeName(info.getType()));
        }
    }
}
