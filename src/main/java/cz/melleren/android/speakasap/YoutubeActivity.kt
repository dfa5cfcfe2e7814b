/*
 * Hosts a full-screen YouTube player with a toolbar. The launching intent must carry the video
 * code and the title as extras. On creation it pauses background audio, inflates the layout, adds
 * the player fragment once, then sets the toolbar title and shows an up arrow.
 */
package cz.melleren.android.speakasap

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import kotlin.properties.Delegates

class YoutubeActivity : AppCompatActivity() {
    var toolbar: Toolbar by Delegates.notNull()

    /**
     * Copies the intent's video code into the fragment's arguments, where the fragment reads it
     * when initialization succeeds.
     */
    fun getFragment(): YoutubeFragment {
        val fragment = YoutubeFragment()
        val args = Bundle()
        args.putString(ARG_YOUTUBE_CODE, intent.getStringExtra(ARG_YOUTUBE_CODE))
        fragment.arguments = args

        return fragment
    }


    fun getLayout(): Int = R.layout.activity_youtube


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pausing first keeps lesson audio from playing over the video.
        if (PlayerService.currentState == STATE_PLAYING) {
            PlayerService.pause(this)
        }

        setContentView(getLayout())

        // On recreation the framework restores the existing fragment, so replacing it here would
        // reset the player.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.content, getFragment())
                    .commit()
        }

        toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.setTitle(intent.getStringExtra(ARG_TITLE))
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
