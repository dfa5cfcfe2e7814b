/*
 * Declares a single conversion to ContentValues, the form ContentResolver takes for inserts and
 * updates.
 */
package cz.melleren.android.speakasap.news

import android.content.ContentValues

interface SaveTrait {
    fun toContentValues(): ContentValues
}
