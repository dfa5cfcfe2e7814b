/*
 * Stand-in for the YouTube player API (not served): no video is played here; the player's place
 * shows which video is cued.
 */
package com.google.android.youtube.player

import android.app.Fragment
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

open class YouTubePlayerFragment : Fragment(), YouTubePlayer.Provider {
    private var screen: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        screen = TextView(activity).apply { gravity = Gravity.CENTER }
        return screen!!
    }

    /**
     * The player starts once the fragment has its view.
     */
    fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        val screen = screen ?: return listener.onInitializationFailure(this, YouTubeInitializationResult.INTERNAL_ERROR)
        listener.onInitializationSuccess(this, object : YouTubePlayer {
            override fun cueVideo(videoId: String) {
                screen.text = "YouTube: $videoId"
            }
        }, false)
    }
}
