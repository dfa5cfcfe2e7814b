/*
 * Declares a playback contract: a Runnable player controlled by seek, tempo, pause, start and stop
 * that reports progress to a listener.
 */
package cz.melleren.android.speakasap.player

import com.smp.soundtouchandroid.OnProgressChangedListener

interface PlayerInterface : Runnable {
    fun seekTo(position: Long)
    fun setTempo(tempo: Float)

    fun pause()
    fun start()
    fun stop()

    fun setOnProgressChangedListener(listener: OnProgressChangedListener)
    val duration: Long
    val playedDuration: Long
}
