package cz.melleren.android.speakasap.utils;

import cz.melleren.android.speakasap.TheoryApp;

import java.io.File;

/**
 * Checks whether a file for a given materials version exists in the external files dir.
 */
final class VersionDownloadedChecker {

    final TheoryApp application;

    VersionDownloadedChecker(TheoryApp application) {
        this.application = application;
    }

    boolean invoke(int version) {
        for (File file : application.getExternalFilesDir(null).listFiles()) {
            // Matches by substring, so any file name that contains the version digits counts.
            if (file.isFile() && file.getName().contains(String.valueOf(version))) {
                return true;
            }
        }

        return false;
    }
}
