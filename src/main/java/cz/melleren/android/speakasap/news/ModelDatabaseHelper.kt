/*
 * Opens the named SQLite database and creates the model's single table, or drops and recreates it
 * on upgrade. It exposes the model so the provider can take table and column names from it.
 */
package cz.melleren.android.speakasap.news

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class ModelDatabaseHelper<out T> (
        val context: Context,
        val model: T,
        database: String,
        version: Int) : SQLiteOpenHelper(context, database, null, version) where T:Model {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(model.CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Drops the table and recreates it; stored data is lost
        db.execSQL("drop table if exists " + model.table  + ";")
        onCreate(db)
    }
}
