package cz.melleren.android.speakasap

import android.os.Bundle
import android.preference.PreferenceActivity

/**
 * The settings screen: keep the screen on, font size and the new player.
 */
class AppCompatPreferenceActivity : PreferenceActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preference)
    }
}
