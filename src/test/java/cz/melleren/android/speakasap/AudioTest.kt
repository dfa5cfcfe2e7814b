/*
 * Robolectric tests of audio playback, driven only through the static PlayerService calls. Each
 * test builds one service, gives every track a length of one second and hands the service each
 * start intent the app sends, as Android would. The tests then check the service's static state,
 * the player bar, the card entries and the notification. A counter of NOTIFICATION_START
 * broadcasts shows when a track has started, including a track that starts again.
 */
package cz.melleren.android.speakasap

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.preference.PreferenceManager
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import cz.melleren.android.speakasap.run.SampleExpansion
import cz.melleren.android.speakasap.utils.MODE_QUEUE
import cz.melleren.android.speakasap.utils.MODE_REPEAT
import cz.melleren.android.speakasap.utils.MODE_REPEAT_ONE
import cz.melleren.android.speakasap.utils.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.FileDescriptor

/**
 * Registers SpeedMediaPlayer, so every MediaPlayer in these tests records the speed given to
 * setPlaybackParams.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioTest.SpeedMediaPlayer::class])
class AudioTest {
    /**
     * Robolectric's MediaPlayer, thread-safe as the platform's is (the app prepares it on its
     * own thread and starts it from the main one), and keeping the speed that it plays at.
     */
    @Implements(MediaPlayer::class)
    class SpeedMediaPlayer : ShadowMediaPlayer() {
        @Implementation
        @Synchronized
        override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) = super.setDataSource(fd, offset, length)

        @Implementation
        @Synchronized
        override fun prepare() = super.prepare()

        @Implementation
        @Synchronized
        override fun start() = super.start()

        /**
         * Only the speed of the params is kept; nothing else in them is used.
         */
        @Implementation
        fun setPlaybackParams(params: PlaybackParams) {
            speed = params.speed
        }

        companion object {
            /**
             * This is a companion field, so all shadow players share one speed. It is volatile so
             * that a value written on another thread is seen while waitFor polls it.
             */
            @Volatile
            var speed = 0f
        }
    }

    private val app = RuntimeEnvironment.getApplication() as TheoryApp
    private lateinit var service: PlayerService
    /**
     * This counts NOTIFICATION_START broadcasts; the repeat tests compare it before and after a
     * track ends.
     */
    private var starts = 0

    @Before
    fun tracks() {
        SampleExpansion.install(app)
        // Each track lasts a second here.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // The service is created once per test but never started. commands() later delivers each
        // queued start intent to this instance.
        service = Robolectric.buildService(PlayerService::class.java).create().get()
        // The receiver lives on the local broadcast manager, so it only hears broadcasts sent
        // through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                starts++
            }
        }, IntentFilter(NOTIFICATION_START))
    }

    @After
    fun stop() {
        // Stop is queued like any other command, so commands() must deliver it for playback to end
        // before the next test.
        PlayerService.stop(app)
        commands()
    }

    /**
     * Hands the service what the app asked of it, as Android does.
     */
    private fun commands() {
        while (true) {
            // nextStartedService returns null once the queue is empty, and the elvis return ends
            // the loop. Every intent goes to the single service built in tracks(), with flags 0
            // and start id 1.
            service.onStartCommand(shadowOf(app).nextStartedService ?: return, 0, 1)
        }
    }

    private fun play(position: Int) {
        // A position outside the list falls back to track 3's file and title, but the position
        // itself is still passed on. Example: play(-1) plays audios[3] with position -1, a track
        // that has no place in the list.
        val audio = app.audios.getOrElse(position) { app.audios[3] }
        PlayerService.playAudio(app, audio.filename, audio.title, position)
        commands()
    }

    /**
     * This reads the notification posted under id 1; the tests check its progress maximum and its
     * small icon.
     */
    private fun notification(): Notification =
            shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(1)

    @Test
    fun aTrackFromTheAudioTabPlaysWithThePlayerBar() {
        val main = mainScreen(app)
        // Entry 1 of the audio tab is lesson 2's card. Its child 0 is the card's list, where child
        // 0 is the title, so child 2 is the second track.
        val card = (entryInTab(main, AUDIO, 1) as ViewGroup).getChildAt(0) as ViewGroup
        (card.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        commands()
        val title = "Урок 2. Глагол tener (иметь). Упражнение 1"
        assertEquals(title, PlayerService.currentTitle)
        // AudioCard passes the track's place in the whole list, which is 4 for this track.
        assertEquals(4, PlayerService.position)

        val bar = main.player
        // The bar updates asynchronously; a one-second track shows a total of 00:01.
        waitFor { bar.trackTitle.text == title && bar.timeTotal.text == "00:01" }
        assertTrue(bar.pauseButton.isChecked)
        waitFor { notification().extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 1000000 }
        val entry = (card.getChildAt(0) as ViewGroup).getChildAt(2) as TextView
        // Once the card refreshes, the playing track's entry carries the mark that MaterialCard
        // adds.
        waitFor { entry.text == "▶ $title" }

        bar.seekBar.progress = 600000
        // The test sets progress in code and then calls onStopTrackingTouch itself, as the end of
        // a drag would. The test expects the seek to follow from that call.
        shadowOf(bar.seekBar).onSeekBarChangeListener.onStopTrackingTouch(bar.seekBar)
        commands()
        waitFor { PlayerService.currentPosition >= 600000 }

        // The button is checked while playing, so this click unchecks it, and PauseButtonListener
        // turns that into a pause.
        bar.pauseButton.performClick()
        commands()
        assertEquals(STATE_PAUSED, PlayerService.currentState)
        // The notification switches to the pause icon while paused.
        assertEquals(R.drawable.notification_pause, notification().smallIcon.resId)

        bar.pauseButton.performClick()
        commands()
        assertEquals(STATE_PLAYING, PlayerService.currentState)

        bar.playerStop.performClick()
        commands()
        assertEquals(STATE_STOPPED, PlayerService.currentState)
        // The bar turns itself off some time after the stop, so its state is awaited rather than
        // asserted.
        waitFor { bar.state == bar.STATE_OFF }
    }

    @Test
    fun theModeDecidesWhatPlaysAtATracksEnd() {
        SettingsManager.instance.mode = MODE_QUEUE
        // In queue mode the one-second track 0 ends and track 1 starts on its own.
        play(0)
        waitFor { PlayerService.position == 1 && PlayerService.currentState == STATE_PLAYING }
        // Position 19 is the last track here: in queue mode nothing follows it and playback stops.
        play(19)
        waitFor { PlayerService.currentState == STATE_STOPPED }

        SettingsManager.instance.mode = MODE_REPEAT
        // In repeat mode the end of the last track wraps around to position 0.
        play(19)
        waitFor { PlayerService.position == 0 && PlayerService.currentState == STATE_PLAYING }

        SettingsManager.instance.mode = MODE_REPEAT_ONE
        play(5)
        // Repeat-one must produce exactly one more start broadcast for the same track.
        val played = starts
        waitFor { starts == played + 1 }
        // The position and title stay those of track 5 after the replay.
        assertEquals(5, PlayerService.position)
        assertEquals(app.audios[5].title, PlayerService.currentTitle)
    }

    @Test
    fun aTrackWithoutAPlaceRepeatsOrStops() {
        SettingsManager.instance.mode = MODE_REPEAT
        // A track without a place, in repeat mode, starts again with its position still -1.
        play(-1)
        val played = starts
        waitFor { starts == played + 1 }
        assertEquals(-1, PlayerService.position)

        // The mode is switched while that track plays; in queue mode nothing follows it, so
        // playback stops at its end.
        SettingsManager.instance.mode = MODE_QUEUE
        waitFor { PlayerService.currentState == STATE_STOPPED }
    }

    @Test
    fun theModeButtonsKeepOneCheckedAndTheModeIsKept() {
        val bar = mainScreen(app).player
        // A second click on the already checked button keeps it checked. Exactly one of the three
        // mode buttons stays checked.
        bar.modeRepeat.performClick()
        bar.modeRepeat.performClick()
        assertEquals(listOf(false, true, false), listOf(bar.modeQueue, bar.modeRepeat, bar.modeRepeatOne).map { it.isChecked })

        bar.modeRepeatOne.performClick()
        // A new MainActivity shows the mode kept in SettingsManager, so the choice outlives the
        // screen.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get().player
        assertEquals(listOf(false, false, true), listOf(again.modeQueue, again.modeRepeat, again.modeRepeatOne).map { it.isChecked })
        assertEquals(MODE_REPEAT_ONE, SettingsManager.instance.mode)
    }

    @Test
    fun theRateBarSetsTheRateThatThePlayerPlaysAt() {
        // commit writes synchronously, so newPlayer is set before the bar is built; with it on,
        // the rate bar is visible.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("newPlayer", true).commit()
        val bar = mainScreen(app).player
        assertEquals(View.VISIBLE, bar.viewRateOn.visibility)
        val rates = shadowOf(bar.rateProgress).onSeekBarChangeListener

        // Progress 3 from the user gives 1.5, which is stored before play(2), so the new track
        // starts at that speed.
        rates.onProgressChanged(bar.rateProgress, 3, true)
        commands()
        play(2)
        waitFor { SpeedMediaPlayer.speed == 1.5f }

        // Progress 0 gives 0.75, and it reaches the playing track as soon as commands() delivers
        // it.
        rates.onProgressChanged(bar.rateProgress, 0, true)
        commands()
        assertEquals(0.75f, SpeedMediaPlayer.speed)
        assertEquals(0.75f, SettingsManager.instance.rate)
    }

    @Test
    fun openingAVideoPausesTheAudio() {
        play(2)
        // Building the video activity queues a pause for the service, which commands() then
        // delivers.
        Robolectric.buildActivity(YoutubeActivity::class.java, Intent().putExtra(ARG_YOUTUBE_CODE, "MNvi7fdFDeM")).setup()
        commands()

        assertEquals(STATE_PAUSED, PlayerService.currentState)
        assertFalse(PlayerService.currentState == STATE_PLAYING)
    }
}
