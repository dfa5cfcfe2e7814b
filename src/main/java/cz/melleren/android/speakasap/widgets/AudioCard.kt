package cz.melleren.android.speakasap.widgets

import android.content.Context
import android.util.AttributeSet
import cz.melleren.android.speakasap.AudioManager
import cz.melleren.android.speakasap.AudioMaterial
import cz.melleren.android.speakasap.PlayerService
import cz.melleren.android.speakasap.STATE_STOPPED

/**
 * One lesson's tracks; a tap plays the track at its place in the list, and the track that plays
 * is marked.
 */
class AudioCard(context: Context, attrs: AttributeSet) : MaterialCard(context, attrs) {

    fun setMaterial(audios: List<AudioMaterial>) {
        val playing = { i: Int ->
            PlayerService.currentState != STATE_STOPPED && PlayerService.currentPath == audios[i].filename
        }
        show("Урок ${audios[0].lesson}", audios.map { it.title }, playing) {
            val audio = audios[it]
            PlayerService.playAudio(context, audio.filename, audio.title, AudioManager.getAudioPosition(audio.filename))
        }
    }
}
