package com.sdk.plus;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the GeTui wake-up SDK's EnhActivity (com.sdk.plus, not served by any registry): the
 * invisible activity another app starts to wake this one. It reports the wake-up to the app's
 * WakedResultReceiver and finishes at once.
 */
public class EnhActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EnhManager.getInstance().notifyWaked(this, WakedType.ACTIVITY);
        finish();
    }
}
