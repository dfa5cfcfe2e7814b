/*
 * A contract for building a value of T from a cursor's current row.
 */
package cz.melleren.android.speakasap.news

import android.database.Cursor

interface DBWrapper<out T> {
    fun fromCursor(cursor: Cursor): T
}
