package cz.melleren.android.speakasap.player

import android.media.AudioManager
import android.media.MediaPlayer
import com.smp.soundtouchandroid.OnProgressChangedListener
import java.io.FileDescriptor
import kotlin.properties.Delegates

class SimplePlayer(val descriptor: FileDescriptor, val startOffset: Long, val length: Long)
        : PlayerInterface {

    // Player that uses the system MediaPlayer

    private var player: MediaPlayer by Delegates.notNull<MediaPlayer>()

    @Volatile
    private var paused: Boolean = false

    @Volatile
    private var running: Boolean = true

    var listener: OnProgressChangedListener? = null

    override val duration: Long get() {
        var result = 0L
        try {
            result = player.duration.toLong() * 1000
        } catch (exc: IllegalStateException) {
            // call on wrong state is possible due to asynchronous calls
        }

        return result
    }

    override val playedDuration: Long get() {
        var result = 0L
        try {
            result = player.currentPosition.toLong() * 1000
        } catch (exc: IllegalStateException) {
            // call on wrong state is possible due to asynchronous calls
        }
        return result
    }

    override fun seekTo(position: Long) {
        player.seekTo((position / 1000).toInt())
    }

    override fun setTempo(tempo: Float) {
        // Tempo change is not supported by this player
    }

    override fun setOnProgressChangedListener(listener: OnProgressChangedListener) {
        this.listener = listener
    }

    override fun start() {
        paused = false
        try {
            player.start()
        } catch (exc: IllegalStateException) {
            // call on wrong state is possible due to asynchronous calls
        }
    }

    override fun stop() {
        running = false
        player.stop()
        player.release()
    }

    override fun pause() {
        paused = true
        player.pause()
    }

    override fun run() {
        // Create player
        player = MediaPlayer()

        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player.setDataSource(descriptor, startOffset, length)

        player.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mediaPlayer: MediaPlayer) {
                running = false
                listener?.onTrackEnd(0)
            }
        })

        // Prepare and start player
        player.prepare()
        player.start()

        while (running) {
            if (!paused) {
                listener?.onProgressChanged(0, 0.0, playedDuration)
            }

            // Call listener 2x per second
            Thread.sleep(500L)
        }
    }
}
