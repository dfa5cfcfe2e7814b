/*
 * Stand-in for the APK expansion downloader library (not served): progress of a download, in
 * bytes and milliseconds.
 */
package com.google.android.vending.expansion.downloader

class DownloadProgressInfo(
        @JvmField var mOverallTotal: Long,
        @JvmField var mOverallProgress: Long,
        @JvmField var mTimeRemaining: Long)
