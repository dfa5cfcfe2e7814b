/*
 * Base screen for activities that host one fragment under a toolbar: subclasses supply the layout
 * and the fragment, and the base attaches the fragment on first creation, titles the toolbar,
 * reports a screen view to Google Analytics and shows an up arrow. Title and filename come from
 * intent extras, else from the lesson whose 1-based number is the last path segment of the
 * intent's data URI, else from the first lesson.
 */
package cz.melleren.android.speakasap

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import com.google.android.gms.analytics.HitBuilders
import kotlin.properties.Delegates

abstract class BaseActivity : AppCompatActivity() {
    abstract val fragment : Fragment
    abstract val layout : Int

    var toolbar : Toolbar by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layout)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.content, fragment).commit()
        }

        // Włączenie paska aplikacji
        toolbar = findViewById(R.id.toolbar) as Toolbar
        val title = getTitleFromIntent()
        toolbar.title = title
        setSupportActionBar(toolbar)

        // Tracker Google Analytics
        val tracker = (application as TheoryApp).tracker
        tracker.screenName = title
        tracker.send(HitBuilders.ScreenViewBuilder().build())

        // Włączenie strzałki powrotu
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Any exception, such as no data URI, a non-numeric segment or an out-of-range index, falls
     * back to lesson 0; a URI ending in 3 picks lessons[2].
     */
    protected fun getTitleFromIntent(): String {
        return try {
            (intent.getStringExtra(ARG_TITLE)
                    ?: (application as TheoryApp).lessons[Integer.parseInt(intent.data.lastPathSegment)-1].title)
        } catch (e: Exception) {
            (application as TheoryApp).lessons[0].title
        }
    }
    protected fun getFilenameFromIntent(): String {
        return try {
            intent.getStringExtra(ARG_FILENAME)
                ?: (application as TheoryApp).lessons[Integer.parseInt(intent.data.lastPathSegment) - 1].filename
        } catch (e: Exception) {
            (application as TheoryApp).lessons[0].filename
        }
    }
}
