/*
 * Binds news rows to list items through SimpleCursorAdapter's column mapping, then sets each
 * item's typeface from the row's read flag so unread news shows bold.
 */
package cz.melleren.android.speakasap.news

import android.content.Context
import android.database.Cursor
import android.graphics.Typeface
import android.view.View
import android.widget.SimpleCursorAdapter
import android.widget.TextView

internal class NewsCursorAdapter(context: Context, layout: Int, c: Cursor?, from: Array<String>, to: IntArray, flags: Int) : SimpleCursorAdapter(context, layout, c, from, to, flags) {
    override fun bindView(view: View, context: Context, cursor: Cursor) {
        super.bindView(view, context, cursor)

        // The cast assumes the layout's root view is a TextView; any other root throws
        // ClassCastException.
        val v = view as TextView
        val newsItem = News.fromCursor(cursor)
        if (!newsItem.read) {
            v.setTypeface(null, Typeface.BOLD)
        } else {
            // Normal must be set explicitly, because a recycled item view may still be bold from
            // an unread row.
            v.setTypeface(null, Typeface.NORMAL)
        }
    }

}
