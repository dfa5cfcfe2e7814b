/*
 * The start command (README): launches the app in Robolectric as Android does, with the
 * application from the manifest and the launcher activity, runs the services that the app starts
 * or binds to, lets the screen settle, prints the texts on it and writes a picture of it to
 * target/start.png. Unless -Dexpansion=none is given, the sample expansion file is in place
 * first, as a user side-loads it.
 */
package cz.melleren.android.speakasap.run

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cz.melleren.android.speakasap.TheoryApp
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val app = RuntimeEnvironment.getApplication() as TheoryApp
    private val services = HashMap<String, Service>()

    private fun service(name: String) = services.getOrPut(name) {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(name) as Class<Service>).create().get()
    }

    companion object {
        // Started before the application, which reads the server settings.
        @JvmStatic
        @BeforeClass
        fun server() {
            println("Server: " + Server().settings().address)
        }
    }

    @Test
    fun start() {
        if (System.getProperty("expansion") != "none") {
            println("Expansion file: " + SampleExpansion.install(app))
        }
        // Robolectric hands a bound client the binder that it is given for the service.
        for (info in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services!!) {
            val intent = Intent().setClassName(app, info.name)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service(info.name).onBind(intent))
        }
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        while (true) {
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            settle()
            // A screen that finishes at once hands over to the one that it started.
            val next = shadowOf(app).nextStartedActivity
            if (!activity.isFinishing || next == null) break
            intent = next
        }

        println("Screen: " + activity.javaClass.name)
        texts(activity.window.decorView).forEach { println("  $it") }
        val root = activity.window.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val file = File("target/start.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: " + file.absolutePath)
    }

    /**
     * Runs the services that were started, and what they and the screen post, for two seconds.
     */
    private fun settle() {
        repeat(20) {
            while (true) {
                val started = shadowOf(app).nextStartedService ?: break
                service(started.component!!.className).onStartCommand(started, 0, 1)
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
