/*
 * Stand-in for the YouTube player API (not served): the player, as far as the app uses it.
 */
package com.google.android.youtube.player

interface YouTubePlayer {
    fun cueVideo(videoId: String)

    interface Provider

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider, player: YouTubePlayer, wasRestored: Boolean)

        fun onInitializationFailure(provider: Provider, errorReason: YouTubeInitializationResult)
    }
}
