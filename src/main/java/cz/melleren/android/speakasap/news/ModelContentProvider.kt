/*
 * A generic content provider that serves one model table through two URI shapes: the whole
 * collection at BASE_PATH, and a single row at BASE_PATH followed by a numeric id. onCreate builds
 * the database helper that every other operation depends on. Queries register the cursor for
 * change notifications on the requested URI. Inserts and updates notify that URI, so cursor
 * loaders watching it reload. The matcher is built lazily so the abstract AUTHORITY is read only
 * after the subclass has initialized it.
 */
package cz.melleren.android.speakasap.news

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import kotlin.properties.Delegates

abstract class ModelContentProvider<Y: Model> : ContentProvider() {
    abstract val AUTHORITY: String
    abstract val DATABASE: String
    abstract val DB_VERSION: Int
    protected abstract val model: Y

    /**
     * Assigned in onCreate; any read before that throws IllegalStateException.
     */
    private var dbHelper : ModelDatabaseHelper<Y> by Delegates.notNull()
    private val ITEMS = 10
    private val ITEM_ID = 20

    private val uriMatcher: UriMatcher by lazy {
        val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        uriMatcher.addURI(AUTHORITY, BASE_PATH, ITEMS)
        uriMatcher.addURI(AUTHORITY, BASE_PATH + "/#", ITEM_ID)
        uriMatcher
    }

    override fun onCreate(): Boolean {
        val context = getContext()
        dbHelper = ModelDatabaseHelper<Y>(context, model, DATABASE, DB_VERSION)
        return false
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val queryBuilder = SQLiteQueryBuilder()
        queryBuilder.tables = dbHelper.model.table
        val uriType = uriMatcher.match(uri)
        when (uriType) {
            // The '#' pattern admits only numeric segments. For example, items/42 adds _id=42,
            // which is combined with any caller selection.
            ITEM_ID -> queryBuilder.appendWhere(dbHelper.model.id + "=" + uri.lastPathSegment)
            ITEMS -> Unit
            else -> throw IllegalArgumentException("Unknown URI: " + uri)
        }
        val db = dbHelper.writableDatabase ?: throw IllegalStateException("DBHelper not initialized")
        val cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder)
        cursor.setNotificationUri(getContext().contentResolver, uri)
        return cursor
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val db = dbHelper.writableDatabase ?: throw IllegalStateException("DBHelper not initialized")
        val uriType = uriMatcher.match(uri)
        if (uriType != ITEMS) throw IllegalArgumentException("Unknown URI: " + uri)
        // With CONFLICT_REPLACE, inserting an id that already exists replaces that row rather than
        // failing. The returned row id is -1 on error.
        val id = db.insertWithOnConflict(dbHelper.model.table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        getContext().contentResolver.notifyChange(uri, null)
        // The result is the new row's URI, for example content://<authority>/items/42.
        return ContentUris.withAppendedId(uri, id)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun update(uri: Uri?, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val db = dbHelper.writableDatabase ?: throw IllegalStateException("DBHelper not initialized")
        val rowsUpdated =
                when(uriMatcher.match(uri)) {
                    ITEMS ->
                        db.update(dbHelper.model.table, values, selection, selectionArgs)
                    ITEM_ID -> {
                        val id = uri?.lastPathSegment
                        // For a single item, the id condition is joined to the caller's selection,
                        // for example _id=7 and (read=0). Without a selection it is just _id=7.
                        db.update(dbHelper.model.table,
                                values,
                                dbHelper.model.id + "=" + id +
                                        if (selection != null) " and (" + selection + ")" else "",
                                selectionArgs)
                    }
                    else -> throw IllegalArgumentException("Unknown URI: " + uri)
                }
        getContext().contentResolver.notifyChange(uri, null)
        return rowsUpdated
    }

}
