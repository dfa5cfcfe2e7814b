/*
 * Finds where a music file sits in the application's audio list; application must be assigned
 * before any lookup, or the notNull delegate throws.
 */
package cz.melleren.android.speakasap

import kotlin.properties.Delegates

/**
 * Manages audio data (music and its position)
 */
object AudioManager {

    var application: TheoryApp by Delegates.notNull()

    /**
     * Finds music position in list of all music
     * @param filename Music resource name (filename)
     * @return Position of the music
     */
    fun getAudioPosition(filename: String): Int {
        // indexOfFirst gives -1 when no entry matches the filename.
        return application.audios
                .indexOfFirst { it.filename == filename }
    }
}
