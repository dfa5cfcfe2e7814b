/*
 * Base for table descriptions. Subclasses supply the table name and create statement. The helpers
 * read typed values from the cursor's current row by column name, and throw if the column is
 * missing.
 */
package cz.melleren.android.speakasap.news

import android.database.Cursor
import java.util.Date

abstract class Model {
    abstract val table: String

    val id = "_id"

    abstract val CREATE_TABLE: String

    fun getLong(name: String, cursor: Cursor): Long =
            cursor.getLong(cursor.getColumnIndexOrThrow(name))

    fun getString(name: String, cursor: Cursor): String =
            cursor.getString(cursor.getColumnIndexOrThrow(name))

    fun getBoolean(name: String, cursor: Cursor): Boolean =
            cursor.getInt(cursor.getColumnIndexOrThrow(name)) == 1

    /**
     * Dates are held as epoch milliseconds in a long column.
     */
    fun getDate(name: String, cursor: Cursor): Date = Date(cursor.getLong(cursor.getColumnIndexOrThrow(name)))

    companion object : DBWrapper<Model> {
        override fun fromCursor(cursor: Cursor): Model = throw UnsupportedOperationException()


    }

}
