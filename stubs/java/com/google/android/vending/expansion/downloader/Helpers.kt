/*
 * Stand-in for the APK expansion downloader library (not served): where expansion files lie,
 * whether one is in place with its size, and the words for a download state.
 */
package com.google.android.vending.expansion.downloader

import android.content.Context
import android.os.Environment
import java.io.File

object Helpers {

    fun getExpansionAPKFileName(c: Context, mainFile: Boolean, versionCode: Int) =
            (if (mainFile) "main." else "patch.") + versionCode + "." + c.packageName + ".obb"

    fun generateSaveFileName(c: Context, fileName: String) =
            File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.packageName + "/" + fileName).path

    /**
     * A file of another size is deleted when deleteFileOnMismatch is set.
     */
    fun doesFileExist(c: Context, fileName: String, fileSize: Long, deleteFileOnMismatch: Boolean): Boolean {
        val file = File(generateSaveFileName(c, fileName))
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true
            }
            if (deleteFileOnMismatch) {
                file.delete()
            }
        }
        return false
    }

    fun getDownloaderStringResourceIDFromState(state: Int) = when (state) {
        IDownloaderClient.STATE_COMPLETED -> R.string.state_completed
        IDownloaderClient.STATE_FAILED_UNLICENSED -> R.string.state_failed_unlicensed
        else -> R.string.state_unknown
    }
}
