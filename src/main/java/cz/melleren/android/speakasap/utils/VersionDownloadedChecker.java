/*
 * Reports whether an archive named after the given version with a .zip suffix exists as a regular
 * file directly in the app's external files directory; MaterialsUpdater.getActualVersion asks this
 * before switching to the last downloaded version.
 */
package cz.melleren.android.speakasap.utils;

import cz.melleren.android.speakasap.TheoryApp;

import java.io.File;

final class VersionDownloadedChecker {

    final TheoryApp application;

    VersionDownloadedChecker(TheoryApp application) {
        this.application = application;
    }

    boolean invoke(int version) {
        File materialsDir = application.getExternalFilesDir(null);
        File[] files = materialsDir == null ? null : materialsDir.listFiles();
        // Without external storage nothing is downloaded.
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // Archives are named by their version, like 20240101.zip.
            if (file.isFile() && file.getName().equals(version + ".zip")) {
                return true;
            }
        }

        return false;
    }
}
