/*
 * Fetches the news list as JSON from a server and copies each item into the local content
 * provider. Each run sends the format and package name as query parameters and parses the objects
 * array. For every item, it carries over the read flag already stored locally before inserting the
 * fresh row. Any failure stops the run and is only logged, while items inserted before it stay
 * stored.
 */
package cz.melleren.android.speakasap.news

import android.app.IntentService
import android.content.Intent
import android.net.Uri
import org.apache.http.NameValuePair
import org.apache.http.client.methods.HttpGet
import org.apache.http.client.utils.URLEncodedUtils
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.message.BasicNameValuePair
import org.apache.http.params.BasicHttpParams
import org.apache.http.params.HttpConnectionParams
import org.apache.http.util.EntityUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.LinkedList

class NewsIntentService : IntentService(NewsIntentService::class.java.simpleName) {
    // The setting speakasap.news points it at another server.
    private val URL = System.getProperty("speakasap.news", "http://api-host.example/api/v1/news/")

    /**
     * Parses from_date as year-month-day; the one formatter is reused for every item.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    override fun onHandleIntent(intent: Intent?) {
        try {
            val params = LinkedList<NameValuePair>()
            params.add(BasicNameValuePair("format", "json"))
            params.add(BasicNameValuePair("package", packageName))

            // URLEncodedUtils escapes the values, giving a query of the form
            // format=json&package=<package name>.
            val request = HttpGet(URL + "?" + URLEncodedUtils.format(params, "utf-8"))

            val httpParameters = BasicHttpParams()
            // Both limits are 15000 ms (15 s), one for connecting and one for waiting on data; a
            // timeout throws and ends the run through the catch below.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000)
            HttpConnectionParams.setSoTimeout(httpParameters, 15000)

            val httpClient = DefaultHttpClient(httpParameters)

            val responseString = EntityUtils.toString(httpClient.execute(request).entity, "UTF-8")

            val result = JSONObject(responseString)

            val nodes = result.getJSONArray("objects")

            // The range 0..length-1 covers every index; an empty array gives 0..-1, which runs no
            // iteration.
            for (i in 0..nodes.length() - 1) {
                val node = nodes.getJSONObject(i)

                val newsItemId = node.getLong("id")
                val title = node.getString("title")
                val text = node.getString("body")
                val fromDate = dateFormat.parse(node.getString("from_date"))

                val newsItem = News(newsItemId, title, text, fromDate)

                // Looks up the existing row at CONTENT_URI/id so that an item the user already
                // read stays read after the refresh.
                val localCursor = contentResolver.query(Uri.parse(NewsContentProvider.CONTENT_URI.toString() + "/" + newsItem.id), null, null, null, null)

                if (localCursor.moveToFirst()) {
                    newsItem.read = News.fromCursor(localCursor).read
                }
                localCursor.close()

                contentResolver.insert(NewsContentProvider.CONTENT_URI, newsItem.toContentValues())
            }
        } catch (e: Exception) {
            // Ignore all exceptions
            e.printStackTrace()
        }
    }
}
