package com.zaltefen.music

/**
 * The commands MusicService listens for, as broadcast actions.
 */
object BroadcastActions {
    /**
     * MusicService's filter and receiver compare against these exact strings, so a change here
     * changes both sides.
     */
    fun play() = "com.zaltefen.music.action.PLAY"
    fun pause() = "com.zaltefen.music.action.PAUSE"
    fun resume() = "com.zaltefen.music.action.RESUME"
}
