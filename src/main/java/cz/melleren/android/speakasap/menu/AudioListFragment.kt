/*
 * Lists the app's audio materials grouped by lesson and keeps the cards in step with the player.
 * While resumed, it listens through the local broadcast manager for start, stop and pause
 * notifications and redraws every row on each one. The receiver is registered in onResume and
 * removed in onPause, so updates arrive only while the list is visible.
 */
package cz.melleren.android.speakasap.menu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import cz.melleren.android.speakasap.AudioMaterial
import cz.melleren.android.speakasap.NOTIFICATION_PAUSE
import cz.melleren.android.speakasap.NOTIFICATION_START
import cz.melleren.android.speakasap.NOTIFICATION_STOP
import cz.melleren.android.speakasap.TheoryApp

class AudioListFragment: ListFragment() {
    /**
     * The adapter is built on first use, and the lesson grouping is fixed from the audio array as
     * it was at that moment.
     */
    override val adapter: AudioListAdapter by lazy {
        AudioListAdapter(activity, getObjects().groupBy { it.lesson })
    }

    override fun getObjects(): Array<AudioMaterial> = (activity.application as TheoryApp).audios

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws immediately because player changes broadcast while paused were never received.
        adapter.notifyDataSetChanged()

        val intentFilter = IntentFilter()

        intentFilter.addAction(NOTIFICATION_START)
        intentFilter.addAction(NOTIFICATION_STOP)
        intentFilter.addAction(NOTIFICATION_PAUSE)

        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter)
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)

    }
}
