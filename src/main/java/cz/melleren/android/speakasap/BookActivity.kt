/*
 * Shows the book screen with two read buttons; each logs its own analytics action under the book
 * category, then opens the book URL from string resources in whatever app handles ACTION_VIEW.
 */
package cz.melleren.android.speakasap

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Button

class BookActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set up content view
        setContentView(R.layout.activity_book)

        // Set up toolbar
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Set up button action
        val readTop = findViewById(R.id.readTop) as Button
        val readBottom = findViewById(R.id.readBottom) as Button
        // Both buttons open the same book; only the tracked action differs, so the analytics can
        // tell which of the two was tapped.
        readTop.setOnClickListener {
            sendTrackerAction(this, R.string.category_book, R.string.action_read_top)
            openBook()
        }
        readBottom.setOnClickListener {
            sendTrackerAction(this, R.string.category_book, R.string.action_read_bottom)
            openBook()
        }
    }

    fun openBook() {
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.book_url)))
        startActivity(i)
    }
}
