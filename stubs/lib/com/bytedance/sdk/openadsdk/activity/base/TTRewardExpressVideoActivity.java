package com.bytedance.sdk.openadsdk.activity.base;

import android.app.Activity;

/**
 * Stand-in for the CSJ (Pangle) ad SDK's rewarded-video activity (not served by any registry). The
 * app only checks whether the top activity is one, to leave the ad alone; the ad stand-ins never
 * start it.
 */
public class TTRewardExpressVideoActivity extends Activity {
}
