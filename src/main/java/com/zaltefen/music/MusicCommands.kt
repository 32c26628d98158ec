package com.zaltefen.music

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zaltefen.common.AppContext

/**
 * Sends a command (one of BroadcastActions) to MusicService as a local broadcast.
 */
fun sendCommand(action: String) {
    // The broadcast stays in this process and reaches only receivers that are registered at that
    // moment, so nothing happens before MusicService's onCreate.
    LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(Intent(action))
}
