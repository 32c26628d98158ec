/*
 * Plays the play_url of the Music last given to setCurrentMusic, reusing one MediaPlayer across
 * plays. Play, pause and resume arrive only as local broadcasts, received from onCreate until
 * onDestroy, while bound clients reach the instance through LocalBinder. Preparation is
 * asynchronous, so the prepared and paused flags decide what a command does meanwhile: a pause
 * that lands before preparation ends keeps the track from starting, and a later resume starts it.
 */
package com.zaltefen.music.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zaltefen.basic.utils.Logger
import com.zaltefen.datasdk.model.Music
import com.zaltefen.music.BroadcastActions

/**
 * Bound service that plays the current music's play_url. It is driven by the play / pause / resume
 * commands sent with sendCommand(BroadcastActions.xxx()).
 */
class MusicService : Service() {

    /**
     * Returned from onBind so a client in the same process can call setCurrentMusic on the service
     * itself.
     */
    inner class LocalBinder : Binder() {
        val service: MusicService
            get() = this@MusicService
    }

    private val binder = LocalBinder()
    private var player: MediaPlayer? = null
    private var currentMusic: Music? = null
    private var prepared = false
    private var paused = false

    private val commandReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BroadcastActions.play() -> play()
                BroadcastActions.pause() -> pause()
                BroadcastActions.resume() -> resume()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        ServiceRegistry.register(this)
        val filter = IntentFilter()
        filter.addAction(BroadcastActions.play())
        filter.addAction(BroadcastActions.pause())
        filter.addAction(BroadcastActions.resume())
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, filter)
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        // The receiver is removed first so no command can reach the player after it is released.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver)
        player?.release()
        player = null
        ServiceRegistry.unregister(this)
        super.onDestroy()
    }

    /**
     * Only stores the music; nothing plays until the next play command.
     */
    fun setCurrentMusic(music: Music?) {
        currentMusic = music
    }

    /**
     * Starts the current music from the beginning.
     */
    private fun play() {
        val url = currentMusic?.play_url
        if (url.isNullOrEmpty()) return
        paused = false
        prepared = false
        val mp = player ?: MediaPlayer().also { player = it }
        try {
            // A reused player must go back to its idle state before setDataSource, which it
            // rejects in any other state.
            mp.reset()
            mp.setDataSource(url)
            mp.setOnPreparedListener {
                prepared = true
                // A pause received during preparation leaves the player prepared but stopped, for
                // resume to start later.
                if (!paused) it.start()
            }
            mp.setOnErrorListener { _, what, extra ->
                Logger.error("MusicService", "play error $what/$extra")
                prepared = false
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // an OnCompletionListener.
                true
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            // setDataSource and prepareAsync can throw; the failure is only logged, and prepared
            // stays false, so pause and resume then do nothing.
            Logger.error("MusicService", "play failed: $url", e)
        }
    }

    private fun pause() {
        paused = true
        val mp = player ?: return
        if (prepared && mp.isPlaying) mp.pause()
    }

    private fun resume() {
        // While preparation is still running, clearing the flag is enough: the prepared listener
        // then starts playback itself.
        paused = false
        val mp = player ?: return
        if (prepared && !mp.isPlaying) mp.start()
    }
}
