/*
 * Plays a single YouTube video. Once the host activity exists, the fragment starts player
 * initialization with the API key and registers itself as the listener. On success it cues the
 * video code from its arguments; on failure it shows an error. Each start also sends a screen-view
 * hit to the app's analytics tracker.
 */
package cz.melleren.android.speakasap

import android.os.Bundle
import android.widget.Toast
import com.google.android.gms.analytics.HitBuilders
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment
import cz.melleren.android.speakasap.utils.SettingsManager

class YoutubeFragment : YouTubePlayerFragment(), YouTubePlayer.OnInitializedListener {
    private val RECOVERY_DIALOG_REQUEST = 1


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onStart() {
        super.onStart()
        val t = (activity.application as TheoryApp).tracker
        t.send(HitBuilders.ScreenViewBuilder().build())

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs here rather than in onCreate because the player needs an attached activity, and the
        // result comes back through this fragment's callbacks.
        initialize(SettingsManager.YOUTUBE_API_KEY, this)
    }


    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        // A restored player keeps its own video and position, so cueing again would restart it;
        // cueVideo loads the video without starting playback.
        if (!wasRestored) {
            player.cueVideo(arguments.getString(ARG_YOUTUBE_CODE))
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, errorReason: YouTubeInitializationResult) {
        // Recoverable errors get the library's dialog with the request code above; other errors
        // appear as a long toast.
        if (errorReason.isUserRecoverableError) {
            errorReason.getErrorDialog(activity, RECOVERY_DIALOG_REQUEST).show();
        }
        else {
            val errorMessage = "Error: $errorReason"
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

}
