/*
 * Plays three short sound effects from one shared SoundPool kept in the companion object. init
 * must run first: it stores the context, builds the pool with at most three simultaneous streams,
 * and loads the raw resources under keys 1 to 3. playCoin, playError and playRight then pass those
 * keys to play. Until init has run, play fails on the null context or pool.
 */
package com.zaltefen.video.sound

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.zaltefen.guess.R

@SuppressLint("ObsoleteSdkInt")
class SoundPlayer {
    companion object {

        private var context: Context?=null
        private var loaded: Boolean? = null

        fun init(context: Context){
            this.context=context
            // Set up sound pool
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val builder = SoundPool.Builder()
                builder.setMaxStreams(3)
                val attr = AudioAttributes.Builder()
                attr.setLegacyStreamType(AudioManager.STREAM_MUSIC)
                builder.setAudioAttributes(attr.build())
                pool = builder.build()
            } else {
                // deprecated in API 21
                pool = SoundPool(3, AudioManager.STREAM_SYSTEM, 5)
            }

            soundIds = HashMap()
            // The map value is the sample ID returned by load, looked up again in play.
            soundIds!![1] = pool!!.load(context, R.raw.coin_rounnd, 1)
            soundIds!![2] = pool!!.load(context, R.raw.error, 1)
            soundIds!![3] = pool!!.load(context, R.raw.right, 1)

            pool!!.setOnLoadCompleteListener(LoadCompleteListener)

        }

        private object LoadCompleteListener : SoundPool.OnLoadCompleteListener {
            override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
                loaded = true
            }
        }

        private var pool: SoundPool? = null
        private var soundIds: HashMap<Int, Int>? = null

        /**
         * Plays the sound registered under [soundId].
         *
         * @param soundId Sound to play
         * @param loop Loop mode passed to the sound pool
         */
        private fun play(soundId: Int, loop: Int) {

            // Volume follows the ring stream, not the stream the pool plays on; current 5 of max 7
            // gives about 0.71 for both channels.
            val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            val streamVolumeMax = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_RING).toFloat()
            val streamVolumeCurrent = audioManager
                .getStreamVolume(AudioManager.STREAM_RING).toFloat()

            val volume = streamVolumeCurrent / streamVolumeMax

            val id = soundIds!![soundId]

            // Unknown keys are skipped silently; priority 1 and rate 1.0 play at normal speed, and
            // loop 0 plays the sound once.
            if (id != null) {
                pool!!
                    .play(id, volume, volume, 1, loop, 1.0f)
            }

        }

    /**
     * Play coin sound.
     */
    fun playCoin() {
        play(1,0)
    }

    /**
     * Play error sound.
     */
    fun playError() {
        play(2,0)
    }

        /**
         * Play right-answer sound.
         */
        fun playRight() {
            play(3,0)
        }

    }

}
