/*
 * Stand-in for the APK expansion zip library (not served): opens the app's expansion files.
 */
package com.android.vending.expansion.zipfile

import android.content.Context
import com.google.android.vending.expansion.downloader.Helpers
import java.io.File

object APKExpansionSupport {

    /**
     * The main file, with the patch file over it when there is one; entries of the patch file
     * hide those of the same name in the main file.
     */
    fun getAPKExpansionZipFile(ctx: Context, mainVersion: Int, patchVersion: Int): ZipResourceFile {
        val zip = ZipResourceFile()
        for ((main, version) in listOf(true to mainVersion, false to patchVersion)) {
            val file = File(Helpers.generateSaveFileName(ctx, Helpers.getExpansionAPKFileName(ctx, main, version)))
            if (version > 0 && file.exists()) {
                zip.addPatchFile(file)
            }
        }
        return zip
    }
}
