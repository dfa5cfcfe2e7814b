/*
 * Shows one news item in a full-screen WebView. It reads the row whose id arrives in the intent
 * and marks that row read through the content provider. It then renders the body inside an HTML
 * wrapper whose stylesheet resolves against the app's asset folder. If no row is found, the
 * activity closes.
 */
package cz.melleren.android.speakasap.news

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.JavascriptInterface
import android.webkit.WebView

class NewsDetailActivity : AppCompatActivity() {
    /**
     * The %s slot takes the stored body, and the relative stylesheet href resolves against the
     * base URL passed to loadDataWithBaseURL.
     */
    private val WRAPPER = "\n    <html>\n        <head><link rel='stylesheet' type='text/css' href='style/main.css' /></head>\n        <body>%s</body>\n    </html>"

    /**
     * Exposed to page scripts under the name Android; launchUrl hands a link to whatever app
     * handles ACTION_VIEW and only logs when none does.
     */
    private inner class ScriptInterface {
        @JavascriptInterface
        fun launchUrl(url: String) {
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(browserIntent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val web = WebView(this)
        setContentView(web)

        val scriptInterface = ScriptInterface()

        web.addJavascriptInterface(scriptInterface, "Android")

        // The body comes from the news server, so no script of it runs
        web.settings.javaScriptEnabled = false

        // Defaults to 0 when the extra is absent, so the query asks for id 0 and the activity
        // finishes if no such row exists.
        val newsId = intent.getLongExtra(ARG_NEWS_ID, 0)

        val newsUri = Uri.parse(NewsContentProvider.CONTENT_URI.toString() + "/" + newsId)

        val cursor = contentResolver.query(newsUri, null, null, null, null)

        if (cursor != null && cursor.moveToFirst()) {
            // Get data
            val newsItem = News.fromCursor(cursor)

            // Writes only when the flag changes, so reopening a read item issues no update; the
            // list's bold state follows this flag.
            if (!newsItem.read) {
                newsItem.read = true

                contentResolver.update(newsUri, newsItem.toContentValues(), null, null)
            }

            setTitle(newsItem.title)

            val contentText = String.format(WRAPPER, newsItem.text)

            web.loadDataWithBaseURL("file:///android_asset/content/", contentText, null, "utf-8", null)
        } else {
            // Close this activity
            finish()
        }
        // Closes the cursor on both paths, and ?. covers a null result from query.
        cursor?.close()
    }
}
