package cn.jpush.android.service;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for JPush's DActivity (cn.jpush.android.service, not served by any registry): the
 * invisible activity other apps start to wake this one. It shows nothing and finishes at once;
 * subclasses still get onCreate.
 */
public class DActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
