/*
 * Robolectric tests of the news feature. NewsIntentService fetches items from a local Server into
 * NewsContentProvider. The drawer item shows the unread count, the list shows unread rows in bold,
 * and opening a detail marks an item read. One server serves the whole class; the first test stops
 * it to make a fetch fail.
 */
package cz.melleren.android.speakasap

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.support.design.widget.NavigationView
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import cz.melleren.android.speakasap.news.ARG_NEWS_ID
import cz.melleren.android.speakasap.news.NewsActivity
import cz.melleren.android.speakasap.news.NewsContentProvider
import cz.melleren.android.speakasap.news.NewsDetailActivity
import cz.melleren.android.speakasap.news.NewsIntentService
import cz.melleren.android.speakasap.run.SampleExpansion
import cz.melleren.android.speakasap.run.Server
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    companion object {
        /**
         * The server is started once, before any test, and its settings() result is kept.
         */
        lateinit var server: Server

        @JvmStatic
        @BeforeClass
        fun server() {
            server = Server().settings()
        }
    }

    private val app = RuntimeEnvironment.getApplication() as TheoryApp

    /**
     * Counts every stored news row, read or not.
     */
    private fun count() = app.contentResolver.query(NewsContentProvider.CONTENT_URI, null, null, null, null)!!.use { it.count }

    /**
     * The drawer item's title carries the unread count in brackets.
     */
    private fun newsTitle(main: Activity) = main.findViewById<NavigationView>(R.id.drawer).menu.findItem(R.id.navigation_news).title.toString()

    private fun bold(view: TextView) = view.typeface.style == Typeface.BOLD

    /**
     * Runs the service until it stops itself, as it does once the fetch is over.
     */
    private fun fetch(intent: Intent) {
        // The service is built with the given intent and given one start command, then polled
        // until it has stopped itself.
        val service = Robolectric.buildService(NewsIntentService::class.java, intent).create().startCommand(0, 1).get()
        waitFor { shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun newsAreFetchedCountedListedAndRead() {
        SampleExpansion.install(app)
        // Creating MainActivity starts the news fetch service, whose intent is reused for every
        // fetch below.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val started = shadowOf(app).nextStartedService
        assertEquals(NewsIntentService::class.java.name, started.component!!.className)

        fetch(started)
        // Three items are fetched, all of them unread.
        waitFor { newsTitle(main) == "Новости (3)" }

        val list = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        val rows = list.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        waitFor { rows.childCount == 3 }
        val first = rows.getChildAt(0) as TextView
        assertEquals("Новый курс испанского", first.text.toString())
        assertTrue(bold(first))

        // The row click opens the detail screen with the item's id, which is 1 for the first row.
        rows.performItemClick(first, 0, rows.adapter.getItemId(0))
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(1L, opened.getLongExtra(ARG_NEWS_ID, 0))
        val detail = Robolectric.buildActivity(NewsDetailActivity::class.java, opened).setup().get()
        assertEquals("Новый курс испанского", detail.title.toString())
        // The body comes from the server: no script of it runs.
        val web = detail.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertFalse(web.settings.javaScriptEnabled)
        // Showing the detail marks the item read, so the count drops to 2.
        waitFor { newsTitle(main) == "Новости (2)" }

        // A fetch again keeps what was read; a fetch that fails changes nothing.
        fetch(started)
        server.stop()
        fetch(started)
        // The count stays 3: fetching again adds no duplicates, and the failed fetch removes
        // nothing.
        waitFor { newsTitle(main) == "Новости (2)" && count() == 3 }
    }

    @Test
    fun theListSaysSoWhenThereAreNoNews() {
        val list = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        val rows = list.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView

        assertEquals("Новостей нет", (rows.emptyView as TextView).text.toString())
        assertTrue(rows.emptyView.isShown)
        assertFalse(rows.isShown)
    }
}
