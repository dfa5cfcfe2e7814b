/*
 * Stand-in for SoundTouch's stream player (not served): plays the track through the platform's
 * MediaPlayer at the given tempo, reporting twice a second on its own thread. The pitch is not
 * changed.
 */
package com.smp.soundtouchandroid

import android.media.MediaPlayer
import android.media.PlaybackParams
import cz.melleren.android.speakasap.player.PlayerInterface
import java.io.FileDescriptor

/**
 * Playback runs in MediaPlayer from start(); run() only reports progress every 500 ms until
 * completion or stop, whereas SoundTouch's run() decodes and plays the track itself.
 */
class SoundStreamAudioPlayer(
        private val id: Int,
        fd: FileDescriptor,
        offset: Long,
        length: Long,
        private var tempo: Float,
        pitchSemi: Float
) : PlayerInterface {
    private val player = MediaPlayer()
    private var listener: OnProgressChangedListener? = null

    @Volatile
    private var playing = false

    @Volatile
    private var finished = false

    init {
        player.setDataSource(fd, offset, length)
        player.setOnCompletionListener {
            finished = true
            listener?.onTrackEnd(id)
        }
        player.prepare()
    }

    override val duration: Long
        get() = player.duration * 1000L

    override val playedDuration: Long
        get() = player.currentPosition * 1000L

    override fun run() {
        while (!finished) {
            if (playing) {
                listener?.onProgressChanged(id, playedDuration.toDouble() / duration, playedDuration)
            }
            Thread.sleep(500L)
        }
    }

    override fun start() {
        player.start()
        player.playbackParams = PlaybackParams().setSpeed(tempo)
        playing = true
    }

    override fun pause() {
        playing = false
        player.pause()
    }

    override fun stop() {
        finished = true
        player.stop()
        player.release()
    }

    override fun seekTo(position: Long) {
        player.seekTo((position / 1000).toInt())
    }

    override fun setTempo(tempo: Float) {
        this.tempo = tempo
        if (playing) {
            player.playbackParams = PlaybackParams().setSpeed(tempo)
        }
    }

    override fun setOnProgressChangedListener(listener: OnProgressChangedListener) {
        this.listener = listener
    }
}
