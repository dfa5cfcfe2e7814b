/*
 * Plays audio tracks stored in the APK expansion zip as a started Android service, driven by
 * intents that the companion helpers send to onStartCommand. play() opens the track's file
 * descriptor, picks one of two player types, starts it on its own thread and keeps the service in
 * the foreground with an ongoing notification. Player callbacks feed onProgressChanged, which is
 * throttled to update the notification and broadcast progress, and onTrackEnd, which chooses the
 * next track from the mode setting. Playback state lives in companion fields that other screens
 * read after receiving the local broadcasts this service sends.
 */
package cz.melleren.android.speakasap

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.IBinder
import android.preference.PreferenceManager
import android.support.v4.app.NotificationCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.format.DateUtils
import android.util.Log
import com.android.vending.expansion.zipfile.APKExpansionSupport
import com.smp.soundtouchandroid.OnProgressChangedListener
import com.smp.soundtouchandroid.SoundStreamAudioPlayer
import cz.melleren.android.speakasap.player.PlayerInterface
import cz.melleren.android.speakasap.player.SimplePlayer
import cz.melleren.android.speakasap.utils.MODE_QUEUE
import cz.melleren.android.speakasap.utils.MODE_REPEAT
import cz.melleren.android.speakasap.utils.MODE_REPEAT_ONE
import cz.melleren.android.speakasap.utils.SettingsManager
import kotlin.properties.Delegates

/**
 * Code kept in currentState; pause() acts only from STATE_PLAYING and resume() only from
 * STATE_PAUSED, and the other methods only check for not stopped.
 */
val STATE_STOPPED: Int = 0
/**
 * Local broadcast names; play() sends NOTIFICATION_START with the title under ARG_TRACK_TITLE,
 * while resume() sends it with no extra.
 */
val NOTIFICATION_START: String = "cz.melleren.android.speakasap.PLAY_START"
val NOTIFICATION_STOP: String = "cz.melleren.android.speakasap.PLAY_STOP"
val NOTIFICATION_PAUSE: String = "cz.melleren.android.speakasap.PLAY_PAUSE"
val NOTIFICATION_PROGRESS: String = "cz.melleren.android.speakasap.PLAY_PROGRESS"
/**
 * Intent actions handled by onStartCommand; each companion helper sends exactly one of them.
 */
val ACTION_START: String = "cz.melleren.android.speakasap.ACTION_PLAY"
val ACTION_PAUSE: String = "cz.melleren.android.speakasap.ACTION_PAUSE"
val ACTION_STOP: String = "cz.melleren.android.speakasap.ACTION_STOP"
val ACTION_RATE: String = "cz.melleren.android.speakasap.ACTION_RATE"
val ACTION_SEEK: String = "cz.melleren.android.speakasap.ACTION_SEEK"
val ACTION_RESUME: String = "cz.melleren.android.speakasap.ACTION_RESUME"
val ARG_TRACK_PATH: String = "path"
val ARG_TRACK_TITLE: String = "title"
val ARG_RATE: String = "rate"
val ARG_SEEK: String = "seek"
val ARG_POSITION: String = "position"
val STATE_PAUSED: Int = 1
val STATE_PLAYING: Int = 2

class PlayerService : Service(), OnProgressChangedListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Shared playback state, written by the service and read by screens after the broadcasts
     * arrive.
     */
    companion object {
        var currentState = STATE_STOPPED
        var currentTitle = ""
        var currentPath = ""
        /**
         * Played duration in microseconds, refreshed at most every 500 ms by onProgressChanged and
         * reset to 0 whenever playback stops.
         */
        var currentPosition = 0L
        var duration = 0L
        /**
         * Index into application.audios of the current track, or -1 for a track started outside
         * that list; onTrackEnd branches on it.
         */
        var position = -1

        /**
         * Each helper wraps one action in an explicit intent and calls startService, so the first
         * call creates the service and every call reaches onStartCommand.
         */
        fun playAudio(context: Context, filename: String, title: String, position: Int = -1) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_START
            intent.putExtra(ARG_TRACK_PATH, filename)
            intent.putExtra(ARG_TRACK_TITLE, title)
            intent.putExtra(ARG_POSITION, position)
            context.startService(intent)
        }

        fun pause(context: Context) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_PAUSE
            context.startService(intent)
        }

        fun stop(context: Context) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_STOP
            context.startService(intent)
        }

        fun setRate(context: Context, rate: Float) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_RATE
            intent.putExtra(ARG_RATE, rate)
            context.startService(intent)
        }

        fun seek(context: Context, position: Int) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_SEEK
            intent.putExtra(ARG_SEEK, position)
            context.startService(intent)
        }

        fun resume(context: Context) {
            val intent = Intent(context, PlayerService::class.java)
            intent.action = ACTION_RESUME
            context.startService(intent)
        }
    }
    /**
     * Wall-clock millis of the last progress update, used to throttle onProgressChanged.
     */
    var lastUpdate = 0L

    /**
     * Assigned only in play(); reading it earlier throws IllegalStateException, so the control
     * methods check currentState first.
     */
    var player: PlayerInterface by Delegates.notNull()

    val audioManager by lazy<AudioManager> {
        getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    val notificationManager by lazy<NotificationManager> {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Created once on first use and reused for every later track; onProgressChanged, pause() and
     * resume() change it and repost it under id 1, the id startForeground uses. Tapping it opens
     * MainActivity.
     */
    val notificationBuilder by lazy {
        val pi = PendingIntent.getActivity(applicationContext, 0,
                Intent(applicationContext, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(this)
                .setProgress(player.duration.toInt(), 0, false)
                .setSmallIcon(R.drawable.notification_play)
                .setContentText(currentTitle)
                .setContentIntent(pi)
                .setContentTitle(currentTitle)
                .setOngoing(true)
        builder
    }

    val application: TheoryApp by lazy {
        getApplication() as TheoryApp
    }

    /**
     * The callback arguments are ignored and values are read from the player instead. With updates
     * throttled to 500 ms, callbacks at 100, 400 and 700 ms after an update at 0 produce only one
     * update, at 700.
     */
    override fun onProgressChanged(track: Int, currentPercentage: Double, position: Long) {
        val now = System.currentTimeMillis()
        if (now - lastUpdate > 500) {
            currentPosition = player.playedDuration
            duration = player.duration
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(NOTIFICATION_PROGRESS))
            // positions are in microseconds, formatElapsedTime expects seconds
            notificationBuilder.setProgress(duration.toInt(), currentPosition.toInt(), false)
                    .setContentTitle(currentTitle)
                    .setContentText(DateUtils.formatElapsedTime(currentPosition / 1000000)
                            + " / "
                            + DateUtils.formatElapsedTime(duration / 1000000))
            notificationManager.notify(1, notificationBuilder.notification)
            lastUpdate = now
        }
    }

    /**
     * A track from the list is replayed, followed by the next with wrap-around, or followed by the
     * next until the list ends; a lone track is only replayed in either repeat mode, otherwise
     * playback stops.
     */
    override fun onTrackEnd(track: Int) {
        val mode = SettingsManager.getInstance().mode
        if (position != -1) {
            when (mode) {
                MODE_REPEAT_ONE -> play(currentPath, currentTitle, position)
                MODE_REPEAT -> {
                    // With 5 audios and position 4, position becomes 5 and wraps to 0, so the
                    // first track plays next.
                    position++
                    if (position >= application.audios.size) {
                        position = 0
                    }
                    val nextTrack = application.audios[position]
                    play(nextTrack.filename, nextTrack.title, position)
                }
                MODE_QUEUE -> {
                    position++
                    if (position >= application.audios.size) {
                        // Past the last track: the same teardown as stop(), ending with
                        // NOTIFICATION_STOP and leaving the foreground.
                        currentState = STATE_STOPPED
                        player.stop()
                        audioManager.abandonAudioFocus(this)
                        currentPosition = 0
                        stopForeground(true)
                        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(NOTIFICATION_STOP))
                    } else {
                        val nextTrack = application.audios[position]
                        play(nextTrack.filename, nextTrack.title, position)
                    }
                }
                else -> throw IllegalArgumentException("Wrong mode: $mode")
            }
        } else if (mode == MODE_REPEAT || mode == MODE_REPEAT_ONE) {
            // A lone track repeats in both repeat modes, and position stays -1.
            play(currentPath, currentTitle, position)
        } else {
            currentState = STATE_STOPPED
            player.stop()
            audioManager.abandonAudioFocus(this)
            currentPosition = 0
            stopForeground(true)
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(NOTIFICATION_STOP))
        }
    }

    override fun onExceptionThrown(message: String?) {
        throw UnsupportedOperationException()
    }

    /**
     * Only losses pause playback; ducking and regained focus are ignored, so playback does not
     * resume by itself.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                pause()
            }
        }
    }

    /**
     * Binding is not supported; all control goes through startService intents.
     */
    override fun onBind(intent: Intent): IBinder? = null

    /**
     * Actions not listed are ignored. START_NOT_STICKY keeps the system from recreating the
     * service on its own after it is killed.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        when (intent.action) {
            ACTION_START -> {
                val filename = intent.getStringExtra(ARG_TRACK_PATH)
                val title = intent.getStringExtra(ARG_TRACK_TITLE)
                val position = intent.getIntExtra(ARG_POSITION, -1)
                play(filename, title, position)
            }
            ACTION_PAUSE -> pause()
            ACTION_STOP -> stop()
            ACTION_RATE -> {
                // A missing rate defaults to 1.0, the normal tempo.
                val rate = intent.getFloatExtra(ARG_RATE, 1.0f)
                setRate(rate)
            }
            ACTION_SEEK -> {
                seek(intent.getIntExtra(ARG_SEEK, 0))
            }
            ACTION_RESUME -> resume()
        }
        return Service.START_NOT_STICKY
    }

    /**
     * The value is passed to player.seekTo unchanged; nothing happens while stopped.
     */
    private fun seek(i: Int) {
        if (currentState != STATE_STOPPED) {
            player.seekTo(i.toLong())
        }
    }

    /**
     * The stored rate from settings, applied only when a SoundStreamAudioPlayer is created;
     * setRate changes the running player but not this setting.
     */
    private val tempo: Float
        get() = SettingsManager.getInstance().rate

    private fun setRate(rate: Float) {
        if (currentState != STATE_STOPPED) {
            player.setTempo(rate)
        }
    }


    /**
     * Stops any current track first, so its player, focus and foreground state are released before
     * the new one starts.
     */
    private fun play(path: String, title: String, newPosition: Int) {
        if (currentState != STATE_STOPPED) {
            stop()
        }
        audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        currentState = STATE_PLAYING
        currentTitle = title
        currentPath = path
        // State and the start broadcast are published before the player exists, so listeners may
        // see the new title while duration still holds the previous track's value.
        position = newPosition
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent(NOTIFICATION_START).putExtra(ARG_TRACK_TITLE, title))

        // The entry is the path plus ".mp3", e.g. "lesson1" reads "lesson1.mp3". The player reads
        // length bytes of the zip descriptor from startOffset, which is that entry only.
        val expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this,
                application.mainVersion, application.patchVersion)
        val afd = expansionFile.getAssetFileDescriptor("$path.mp3")
        val fd = afd.fileDescriptor
        // The newPlayer preference selects the tempo-capable player; if its constructor throws,
        // playback falls back to SimplePlayer at normal speed.
        val useNewPlayer = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("newPlayer", false)
        if (useNewPlayer) {
            try {
                player = SoundStreamAudioPlayer(0, fd, afd.startOffset, afd.length, tempo,
                        0.0f)
            } catch (e: Throwable) {
                Log.e("SoundStreamAudioPlayer", "Player not initialized", e)
                player = SimplePlayer(fd, afd.startOffset, afd.length)
            }

        } else {
            player = SimplePlayer(fd, afd.startOffset, afd.length)
        }
        // The listener is set before the player thread starts, so its callbacks reach this service
        // from the beginning.
        player.setOnProgressChangedListener(this)
        Thread(player).start()
        player.start()
        duration = player.duration
        // Notification id 1 is shared with every notify call, so later updates replace this
        // notification.
        startForeground(1, notificationBuilder.notification)

    }

    /**
     * Does nothing when already stopped; resets currentPosition but keeps title, path and list
     * index.
     */
    private fun stop() {
        if (currentState != STATE_STOPPED) {
            player.stop()
            audioManager.abandonAudioFocus(this)
            currentState = STATE_STOPPED
            currentPosition = 0
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent(NOTIFICATION_STOP))
            stopForeground(true)
        }
    }

    /**
     * Audio focus is kept while paused, and a paused or stopped service ignores this call.
     */
    private fun pause() {
        if (currentState == STATE_PLAYING) {
            player.pause()
            currentState = STATE_PAUSED
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(NOTIFICATION_PAUSE))
            // The small icon is switched to the pause drawable while paused; resume() switches it
            // back.
            notificationBuilder.setSmallIcon(R.drawable.notification_pause)
            notificationManager.notify(1, notificationBuilder.notification)
        }
    }

    /**
     * Restarts the same player object rather than building a new one, so playback continues from
     * where it was paused.
     */
    private fun resume() {
        if (currentState == STATE_PAUSED) {
            player.start()
            currentState = STATE_PLAYING
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(NOTIFICATION_START))
            notificationBuilder.setSmallIcon(R.drawable.notification_play)
            notificationManager.notify(1, notificationBuilder.notification)
        }
    }
}
