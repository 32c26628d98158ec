package org.litepal;

import android.content.Context;

/**
 * Stand-in for the LitePal ORM (org.litepal, not served by any registry). Only the member the app
 * calls: initialize keeps the application context for the database. The app defines no LitePal
 * tables, so nothing else is needed.
 */
public class LitePal {

    private static Context context;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }
}
