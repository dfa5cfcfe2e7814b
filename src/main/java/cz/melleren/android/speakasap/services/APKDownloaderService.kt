package cz.melleren.android.speakasap.services

import com.google.android.vending.expansion.downloader.impl.DownloaderService

/**
 * Downloads the expansion file for DownloadActivity.
 */
class APKDownloaderService : DownloaderService()
