/*
 * Exposes calls to page JavaScript, which HtmlFragment registers as "Android"; audio goes to
 * PlayerService, and video and exercises start activities.
 */
package cz.melleren.android.speakasap

import android.content.Intent

class JavascriptInterface(val application: TheoryApp) {
    /**
     * Only annotated methods are reachable from JavaScript on newer Android versions.
     */
    @android.webkit.JavascriptInterface
    fun playAudio(filename: String, title: String) {
        PlayerService.playAudio(application, filename, title)
    }

    @android.webkit.JavascriptInterface
    fun playVideo(code: String) {
        val intent = Intent(application, YoutubeActivity::class.java)
        // Starting from the application context, not an activity, requires a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(ARG_YOUTUBE_CODE, code)
        application.startActivity(intent)
    }

    @android.webkit.JavascriptInterface
    fun launchExercise(lesson: Int) {
        val intent = Intent(application, ExerciseActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(ARG_LESSON, lesson)
        application.startActivity(intent)
    }
}
