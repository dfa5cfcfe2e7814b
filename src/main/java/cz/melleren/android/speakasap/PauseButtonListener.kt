/*
 * Turns the pause button's checked state into a player service command: checked resumes playback
 * and unchecked pauses it, both through the held context.
 */
package cz.melleren.android.speakasap

import android.content.Context

import cz.melleren.android.speakasap.widgets.CheckImageButton

internal class PauseButtonListener(private val context: Context) : (CheckImageButton, Boolean) -> Unit {
    override fun invoke(button: CheckImageButton, checked: Boolean) {
        if (checked) {
            PlayerService.resume(context)
        } else {
            PlayerService.pause(context)
        }
    }
}
