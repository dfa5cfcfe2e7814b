/*
 * Hosts one lesson: HtmlFragment gets the filename from the intent, and the activity pairs it with
 * a scroller and a player view. On resume it applies the keep-screen-on preference and resumes the
 * player. On pause it pauses the player and stores the scroll offset under the filename.
 * HtmlFragment calls updateScroll once its page has content.
 */
package cz.melleren.android.speakasap

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import cz.melleren.android.speakasap.utils.SettingsManager

val ARG_FILENAME = "fileName"

// Activity hosting a HTML fragment and a player view.
class HtmlActivity : BaseActivity(), ScrollableActivity {
    // Bind views.
    override val scroller by lazy { findViewById(R.id.scroller) as NestedScrollView }
    override val filename by lazy { getFilenameFromIntent() }
    val playerView by lazy { findViewById(R.id.player) as PlayerView }

    override fun updateScroll() {
        // The qualified call selects the implementation from ScrollableActivity.
        super<ScrollableActivity>.updateScroll()
    }

    // Inject the HTML fragment.
    override val fragment: Fragment get() {
        // Each read builds a new fragment; HtmlFragment reads the filename back from ARG_FILENAME.
        val fragment = HtmlFragment()
        val args = Bundle()
        args.putString(ARG_FILENAME, filename)
        fragment.arguments = args
        return fragment
    }

    override val layout get() = R.layout.activity_html

    override fun onPause() {
        super.onPause()
        playerView.onPause()
        // Keyed by filename, so each lesson keeps its own offset.
        SettingsManager.instance.setScroll(filename, scroller.scrollY)
    }

    override fun onResume() {
        super.onResume()
        setPrefs()
        playerView.onResume()
    }

    private fun setPrefs() {
        // Get and apply preferences.
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        // Read on every resume, so a change made in settings applies on return; unset means off.
        val keepScreen = sharedPref.getBoolean("keepScreen", false)
        if (keepScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the settings item is handled; false passes other items on.
        return when (item.itemId) {
            R.id.action_settings -> {
                val intent = Intent(this, AppCompatPreferenceActivity::class.java)
                startActivity(intent)
                true
            }
            else -> false
        }
    }
}
