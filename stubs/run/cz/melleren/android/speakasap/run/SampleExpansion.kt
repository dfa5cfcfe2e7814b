/*
 * Makes the sample expansion file that a user would side-load: a zip of the course's tracks
 * (<name>.mp3, stored uncompressed) of silent MPEG audio, of the exact size that the app expects.
 */
package cz.melleren.android.speakasap.run

import com.google.android.vending.expansion.downloader.Helpers
import cz.melleren.android.speakasap.TheoryApp
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object SampleExpansion {
    // A silent MPEG-1 Layer III frame: 128 kbit/s, 44.1 kHz, mono, 26 ms.
    private val frame = ByteArray(417).also {
        it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0xC0.toByte()
    }

    fun install(app: TheoryApp): File {
        val expected = app.apkFiles!![0]
        val file = File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, expected.isMain, expected.version)))
        file.parentFile.mkdirs()
        val tracks = app.audios.map { it.filename + ".mp3" }
        // The zip's own records take the same room whatever the tracks' length.
        val records = ByteArrayOutputStream().also { write(it, tracks, 0, 0) }.size()
        val frames = (expected.size - records) / (tracks.size * frame.size)
        val rest = expected.size - records - frames * tracks.size * frame.size
        file.outputStream().buffered().use { write(it, tracks, frames, rest.toInt()) }
        return file
    }

    private fun write(out: OutputStream, tracks: List<String>, frames: Long, commentLength: Int) {
        val crc = CRC32()
        repeat(frames.toInt()) { crc.update(frame) }
        ZipOutputStream(out).use { zip ->
            for (track in tracks) {
                val entry = ZipEntry(track)
                entry.method = ZipEntry.STORED
                entry.size = frames * frame.size
                entry.crc = crc.value
                zip.putNextEntry(entry)
                repeat(frames.toInt()) { zip.write(frame) }
            }
            zip.setComment(" ".repeat(commentLength))
        }
    }
}
