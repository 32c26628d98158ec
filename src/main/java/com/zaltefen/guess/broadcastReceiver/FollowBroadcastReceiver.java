/*
 * Receives follow broadcasts and forwards three actions (login follow, profile follow, profile
 * unfollow) to the single FollowListener given to setListener. Any other action, or a missing
 * listener, does nothing.
 */
package com.zaltefen.guess.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


public class FollowBroadcastReceiver extends BroadcastReceiver {

    private FollowListener listener;

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // This runs before the action check, so an ordered broadcast is stopped here for every
            // action, matched or not. A null action throws inside the try and is only printed.
            abortBroadcast();
            if (intent.getAction().equals("com.zaltefen.guess.login.follow")) {
                if (listener != null) {
                    listener.onLoginFollow();
                }
            } else if (intent.getAction().equals("com.zaltefen.guess.profile.follow")) {
                if (listener != null) {
                    listener.onProfileFollow();
                }
            } else if (intent.getAction().equals("com.zaltefen.guess.profile.unfollow")) {
                if (listener != null) {
                    listener.onProfileUnfollow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface FollowListener {
        void onLoginFollow();
        void onProfileFollow();
        void onProfileUnfollow();
    }
}
