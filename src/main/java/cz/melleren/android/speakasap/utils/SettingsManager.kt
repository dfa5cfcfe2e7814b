package cz.melleren.android.speakasap.utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.Delegates

/**
 * What the player does at a track's end: plays the next one, the whole list again, or the same
 * track again.
 */
val MODE_QUEUE = 0
val MODE_REPEAT = 1
val MODE_REPEAT_ONE = 2

/**
 * Keeps the play mode, the playback rate and the scroll position of each page in preferences.
 * init must run first, at the application's start.
 */
class SettingsManager {
    var globalContext: Context by Delegates.notNull()

    private val prefs: SharedPreferences by lazy {
        globalContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
    }

    var mode: Int
        get() = prefs.getInt("mode", MODE_QUEUE)
        set(value) = prefs.edit().putInt("mode", value).apply()

    var rate: Float
        get() = prefs.getFloat("rate", 1.0f)
        set(value) = prefs.edit().putFloat("rate", value).apply()

    fun init(context: Context) {
        globalContext = context
    }

    fun getScroll(file: String) = prefs.getInt("scroll_$file", 0)

    fun setScroll(file: String, y: Int) = prefs.edit().putInt("scroll_$file", y).apply()

    companion object {
        // The YouTube player replacement (see README) takes any key.
        val YOUTUBE_API_KEY = ""

        @get:JvmName("instance")
        val instance = SettingsManager()

        fun getInstance() = instance
    }
}
