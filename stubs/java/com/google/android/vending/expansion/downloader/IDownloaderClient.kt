/*
 * Stand-in for the APK expansion downloader library (not served): the client side that the
 * download service reports to.
 */
package com.google.android.vending.expansion.downloader

import android.os.Messenger

interface IDownloaderClient {
    fun onServiceConnected(m: Messenger)

    fun onDownloadStateChanged(newState: Int)

    fun onDownloadProgress(progress: DownloadProgressInfo)

    companion object {
        const val STATE_COMPLETED = 5
        const val STATE_FAILED_UNLICENSED = 15
    }
}
