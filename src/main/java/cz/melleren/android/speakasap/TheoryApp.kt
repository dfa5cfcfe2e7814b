/*
 * Forms the shared application base: each course subclass supplies its lessons, exercises, media,
 * test and expansion files, and the base builds lookups, an expansion-file check, analytics and
 * startup wiring on top of them. onCreate applies default preferences, initialises the audio,
 * settings, API and user managers, and then dispatches an update to the store.
 */
package cz.melleren.android.speakasap

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.android.vending.expansion.downloader.Helpers

import cz.melleren.android.speakasap.models.APKFile
import cz.melleren.android.speakasap.redux.StoreKt
import cz.melleren.android.speakasap.redux.Update
import cz.melleren.android.speakasap.utils.ApiManager
import cz.melleren.android.speakasap.utils.SettingsManager
import cz.melleren.android.speakasap.utils.UserManager

abstract class TheoryApp : Application() {

    abstract val mainVersion: Int

    abstract val patchVersion: Int

    abstract val lessons: Array<Lesson>

    abstract val exercises: Array<Exercise>

    abstract val videos: Array<YoutubeMaterial>

    abstract val audios: Array<AudioMaterial>

    abstract val apkFiles: Array<APKFile>?

    abstract val test: SevenTest

    /**
     * Created on first use and then reused for every later event.
     */
    val tracker: Tracker by lazy {
        GoogleAnalytics.getInstance(this@TheoryApp).newTracker(R.xml.global_tracker)
    }

    open fun applicationNavigation(context: Context, itemId: Int): Boolean = false

    /**
     * Scans linearly and returns the first match; position defaults to 0, so the first exercise of
     * a lesson is chosen unless another position is given.
     */
    fun getExerciseForLesson(lesson: Int, position: Int = 0): Exercise {
        for (exercise in this.exercises) {
            if (exercise.lesson == lesson && exercise.positionInLesson == position) {
                return exercise
            }
        }
        throw IllegalArgumentException("Exercise for lesson $lesson with position $position not found")
    }

    fun expansionFilesDelivered(): Boolean {
        // A null list counts as empty, so the method returns true when no files are declared.
        for (f in apkFiles ?: arrayOf()) {
            val fileName = Helpers.getExpansionAPKFileName(this@TheoryApp, f.isMain, f.version)
            // Passing false leaves a file of the wrong size on disk and simply reports it as
            // missing.
            if (!Helpers.doesFileExist(this@TheoryApp, fileName, f.size, false)) {
                return false
            }
        }
        return true
    }

    override fun onCreate() {
        super.onCreate()
        // With readAgain false, defaults are written only the first time and do not overwrite
        // values the user has changed.
        PreferenceManager.setDefaultValues(this@TheoryApp, R.xml.preference, false)
        AudioManager.application = this
        SettingsManager.getInstance().init(this)
        ApiManager.init(this)
        UserManager.INSTANCE.init(this)
        // Checks the stored token, then loads the profile and the progress.
        StoreKt.getStore().dispatch(Update())
    }
}
