package cz.melleren.android.speakasap.models

/**
 * Holds one APK's main flag, version code and file size.
 */
class APKFile constructor(
        /** True if this APK is the main APK of the version code.
         */
        val isMain: Boolean,

        /** The versionCode of the APK.
         */
        val version: Int,

        /** size file size
         */
        val size: Long
)
