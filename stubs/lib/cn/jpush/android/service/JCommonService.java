package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for JPush's JCommonService (cn.jpush.android.service, not served by any registry): the
 * service the app subclasses so the push SDK can keep a connection in the app's process. With no
 * push server there is nothing to bind to, so it offers no binder.
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
