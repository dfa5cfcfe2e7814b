/*
 * Round-trips one news item through NewsContentProvider with the content resolver: it inserts the
 * item, finds it by id and marks it read with an update.
 */
package cz.melleren.android.speakasap

import android.content.ContentValues
import android.net.Uri
import cz.melleren.android.speakasap.news.News
import cz.melleren.android.speakasap.news.NewsContentProvider
import cz.melleren.android.speakasap.news.NewsModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NewsProviderTest {
    private val resolver = RuntimeEnvironment.getApplication().contentResolver

    /**
     * Queries CONTENT_URI/id and maps the first row to News, giving null when there is no row; use
     * closes the cursor.
     */
    private fun find(id: Long) = resolver.query(Uri.parse("${NewsContentProvider.CONTENT_URI}/$id"), null, null, null, null)!!
            .use { if (it.moveToFirst()) News.fromCursor(it) else null }

    @Test
    fun storesFindsAndMarksNewsRead() {
        // The item is stored with id 7 and starts unread.
        resolver.insert(NewsContentProvider.CONTENT_URI, News(7, "Заголовок", "Текст", Date(1764547200000)).toContentValues())

        val stored = find(7)!!
        assertEquals("Заголовок", stored.title)
        assertEquals(Date(1764547200000), stored.fromDate)
        assertFalse(stored.read)

        val read = ContentValues()
        read.put(NewsModel.read, true)
        // An update addressed by id must change exactly one row.
        assertEquals(1, resolver.update(Uri.parse("${NewsContentProvider.CONTENT_URI}/7"), read, null, null))
        assertTrue(find(7)!!.read)
    }
}
