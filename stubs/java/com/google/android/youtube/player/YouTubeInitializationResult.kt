/*
 * Stand-in for the YouTube player API (not served): why the player could not start.
 */
package com.google.android.youtube.player

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog

enum class YouTubeInitializationResult {
    INTERNAL_ERROR;

    val isUserRecoverableError: Boolean
        get() = false

    fun getErrorDialog(activity: Activity, requestCode: Int): Dialog =
            AlertDialog.Builder(activity).setMessage(name).create()
}
