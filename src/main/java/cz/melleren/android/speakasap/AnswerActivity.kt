/*
 * Shows one HTML answer page, named by the launching intent's filename extra, in a window
 * stretched to fill the screen, and passes that filename to a new HtmlFragment through its
 * arguments.
 */
package cz.melleren.android.speakasap

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.ViewGroup

class AnswerActivity : FragmentActivity(), ScrollableActivity {

    override val scroller = null
    override val filename : String by lazy { intent.getStringExtra(ARG_FILENAME) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_answer)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Only on first creation; after recreation the fragment manager restores the fragment it
        // already holds, so it is not rebuilt.
        if (savedInstanceState == null) {
            val fragment = HtmlFragment()
            val args = Bundle()
            args.putString(ARG_FILENAME, filename)
            fragment.arguments = args
            supportFragmentManager.beginTransaction()
                    .replace(R.id.content, fragment)
                    .commit()
        }
    }
}
