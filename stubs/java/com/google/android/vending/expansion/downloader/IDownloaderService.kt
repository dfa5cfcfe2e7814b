/*
 * Stand-in for the APK expansion downloader library (not served): the service side as a client
 * sees it.
 */
package com.google.android.vending.expansion.downloader

import android.os.Messenger

interface IDownloaderService {
    /**
     * Tells the service where to report to; it answers with its current state.
     */
    fun onClientUpdated(clientMessenger: Messenger?)
}
