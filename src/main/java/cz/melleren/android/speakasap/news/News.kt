/*
 * One news item, convertible both ways. toContentValues keys its fields by NewsModel's column
 * names. The companion fromCursor rebuilds an item from a cursor row using those same names.
 */
package cz.melleren.android.speakasap.news

import android.content.ContentValues
import android.database.Cursor
import java.util.Date

class News(val id: Long,
                  val title: String,
                  val text: String,
                  val fromDate: Date,
                  var read: Boolean = false): SaveTrait {

    override fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(NewsModel.id, id)
        values.put(NewsModel.title, title)
        values.put(NewsModel.text, text)
        values.put(NewsModel.fromDate, fromDate.time)
        values.put(NewsModel.read, read)
        return values
    }

    companion object: DBWrapper<News> {
        /**
         * Each getter throws IllegalArgumentException when a column is absent, so the cursor must
         * include all five columns.
         */
        override fun fromCursor(cursor: Cursor): News =
                News(
                    NewsModel.getLong(NewsModel.id, cursor),
                    NewsModel.getString(NewsModel.title, cursor),
                    NewsModel.getString(NewsModel.text, cursor),
                    NewsModel.getDate(NewsModel.fromDate, cursor),
                    NewsModel.getBoolean(NewsModel.read, cursor)
                )
    }

}
