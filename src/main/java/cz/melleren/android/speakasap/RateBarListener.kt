/*
 * Maps a seek bar position to a playback rate, keeps that rate in SettingsManager and sends it to
 * PlayerService.
 */
package cz.melleren.android.speakasap

import android.widget.SeekBar

import cz.melleren.android.speakasap.utils.SettingsManager

class RateBarListener internal constructor() : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Changes made in code (fromUser false) are ignored, so they leave the stored rate and the
        // player alone. Example: progress 3 gives 3 × 0.25 + 0.75 = 1.5, and progress 0 gives
        // 0.75.
        if (fromUser) {
            // Each seek bar step adds 0.25 to a base playback rate of 0.75
            SettingsManager.instance.rate = progress * 0.25f + 0.75f
            // The rate is read back from the settings, so the service gets the value just stored.
            PlayerService.setRate(seekBar.context, SettingsManager.instance.rate)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
