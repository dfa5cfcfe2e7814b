/*
 * Runs the login, registration, token check and test-screen flows against a local Server started
 * once for the class. Each test works on the store from StoreKt.getStore() and on
 * ApiManager.token. Replies from the network arrive on other threads, so assertions about them go
 * through waitFor, which keeps the main looper running. The loggedIn helper waits for the profile
 * the server sends after a login, not only for the token.
 */
package cz.melleren.android.speakasap.redux

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import cz.melleren.android.speakasap.ARG_FILENAME
import cz.melleren.android.speakasap.ARG_TITLE
import cz.melleren.android.speakasap.HtmlActivity
import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.TestActivity
import cz.melleren.android.speakasap.TheoryApp
import cz.melleren.android.speakasap.menu.LessonsKt
import cz.melleren.android.speakasap.redux.authentication.AuthenticationActions
import cz.melleren.android.speakasap.redux.components.LoginActivity
import cz.melleren.android.speakasap.redux.components.RegistrationActivity
import cz.melleren.android.speakasap.redux.profile.ProfileAction
import cz.melleren.android.speakasap.redux.profile.ProfileState
import cz.melleren.android.speakasap.redux.progress.ProgressAction
import cz.melleren.android.speakasap.redux.progress.ProgressState
import cz.melleren.android.speakasap.run.Server
import cz.melleren.android.speakasap.utils.ApiManager
import cz.melleren.android.speakasap.utils.UserManager
import cz.melleren.android.speakasap.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object {
        lateinit var server: Server

        @JvmStatic
        @BeforeClass
        fun server() {
            // Started once for the class; settings() points the app at this server and returns it.
            server = Server().settings()
        }
    }

    private val app = RuntimeEnvironment.getApplication() as TheoryApp
    private val store = StoreKt.getStore()

    /**
     * Controllers of the screens opened by open, kept so close() can take each one through pause,
     * stop and destroy.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()

    /**
     * Closed screens stop following the store, and the next start finds no token.
     */
    @After
    fun close() {
        screens.forEach { it.pause().stop().destroy() }
        store.dispatch(AuthenticationActions.Logout())
    }

    /**
     * Waits until what the server tells after a login has arrived.
     */
    private fun loggedIn(email: String) = waitFor {
        // The first part (authenticated and not updating) shows the login request is over; the
        // email match shows the profile request that follows has also been applied.
        store.state.authenticationState.run { authenticated && !updating } && store.state.profileState.email == email
    }

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().also { screens.add(it) }.get()

    private fun fill(activity: Activity, vararg fields: Pair<Int, String>) {
        for ((id, text) in fields) activity.findViewById<EditText>(id).setText(text)
    }

    private fun login(email: String, password: String): LoginActivity {
        val activity = open(LoginActivity::class.java)
        fill(activity, R.id.email to email, R.id.password to password)
        activity.loginButton.performClick()
        return activity
    }

    private fun register(email: String, name: String): RegistrationActivity {
        val activity = open(RegistrationActivity::class.java)
        fill(activity, R.id.email to email, R.id.fullname to name)
        activity.registrationButton.performClick()
        return activity
    }

    /**
     * Asks the server directly, with the current token, for the course progress, and returns each
     * lesson's completed flag in the order the server lists them.
     */
    private fun completedOnServer(): List<Boolean> {
        val connection = URL(server.address + "/ru/api/flow/progress/seven/es/").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Token " + ApiManager.token)
        val lessons = com.google.gson.JsonParser.parseString(connection.inputStream.reader().readText()).asJsonArray
        return lessons.map { it.asJsonObject["completed"].asBoolean }
    }

    @Test
    fun validFieldsLogInAndTheScreenCloses() {
        val activity = login("anna@example.com", "hola2026")

        // Finishing is the first visible result; the token must already be set then, while the
        // profile may still be on its way, hence loggedIn.
        waitFor { activity.isFinishing }
        assertNotNull(ApiManager.token)
        loggedIn("anna@example.com")
        // The latest dialog is the progress dialog that was shown during the request.
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertEquals("Вход…", shadowOf(progress).message)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val activity = login("anna@example.com", "adios")

        // The toast carries the server's refusal message; afterwards the button is enabled again
        // and no token is kept.
        waitFor { ShadowToast.getTextOfLatestToast() == "Неверная эл. почта или пароль" }
        assertFalse(activity.isFinishing)
        assertTrue(activity.loginButton.isEnabled)
        assertNull(ApiManager.token)
    }

    @Test
    fun theLinkOpensRegistrationAndClosesTheLogin() {
        val activity = open(LoginActivity::class.java)
        activity.registrationLink.performClick()

        assertEquals(RegistrationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun registrationChecksItsFieldsAndSignsUp() {
        // Empty fields are rejected on the device, with both field errors set by one click.
        val empty = register("", "")
        assertEquals("Введите адрес эл. почты", empty.emailText.error)
        assertEquals("Введите имя", empty.fullnameText.error)

        // An email the server already knows gives the refusal toast, and the screen stays open.
        val taken = register("anna@example.com", "Анна")
        waitFor { ShadowToast.getTextOfLatestToast() == "Пользователь с такой эл. почтой уже есть" }
        assertFalse(taken.isFinishing)

        // A new email signs up and also logs in, leaving a token and the new profile in the store.
        val activity = register("ivan@example.com", "Иван Сидоров")
        waitFor { activity.isFinishing }
        assertNotNull(ApiManager.token)
        loggedIn("ivan@example.com")
    }

    @Test
    fun aTokenThatTheServerRefusesLogsOutAndResets() {
        // Sets up local progress and a profile before the start, so the reset after the refusal
        // can be seen.
        store.dispatch(ProgressAction.LessonFinished(4))
        store.dispatch(ProfileAction.SetProfile(ProfileState("old@example.com", "Старый", "")))
        ApiManager.token = "refused"
        // Calling onCreate again replays the app start, which checks the stored token with the
        // server.
        app.onCreate()

        // A refused token is dropped, and with it the login, the finished lessons and the profile,
        // which falls back to the guest.
        waitFor { ApiManager.token == null }
        assertFalse(store.state.authenticationState.authenticated)
        assertEquals(emptySet<Int>(), store.state.progressState.finishedLessons)
        assertEquals(ProfileState("Гость", "", ""), store.state.profileState)
    }

    @Test
    fun aGoodTokenLoadsTheProfileAndMergesTheProgress() {
        login("anna@example.com", "hola2026")
        loggedIn("anna@example.com")
        val token = ApiManager.token
        // Local progress is cut down to lesson 5 alone before the restart.
        store.dispatch(ProgressAction.ResetProgress())
        store.dispatch(ProgressAction.LessonFinished(5))
        app.onCreate()

        val profile = ProfileState("anna@example.com", "Анна Петрова", server.address + "/media/avatars/anna.png")
        // The server already has lessons 1 and 2 for this account, so the merge gives {1, 2, 5}
        // locally.
        waitFor { store.state.profileState == profile && store.state.progressState.finishedLessons == setOf(5, 1, 2) }
        assertTrue(store.state.authenticationState.authenticated)
        assertEquals(token, ApiManager.token)
        // The merged set goes back to the server: flags at positions 0, 1 and 4 (lessons 1, 2 and
        // 5) become true.
        waitFor { completedOnServer() == listOf(true, true, false, false, true, false, false) }
        // What a store after a restart starts from:
        waitFor { ProfileState() == profile && ProgressState().finishedLessons == setOf(1, 2, 5) }
    }

    @Test
    fun theTestScreenGoesThroughTheGatewayAndOpensLessons() {
        // Any token will do here: the test only checks that it is sent as the Authorization header
        // of the first load.
        ApiManager.token = "abc"
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val web = activity.findViewById<WebView>(R.id.webView)
        // The screen first loads the gateway, which takes the target path in its to parameter.
        assertEquals(server.address + "/ru/api/gateway/?to=/ru/seven/spanish/test/", shadowOf(web).lastLoadedUrl)
        assertEquals("Token abc", shadowOf(web).lastAdditionalHttpHeaders["Authorization"])

        // Feeds a navigation straight to the screen's WebViewClient; true means the screen handled
        // it itself, false leaves the page to the web view.
        fun navigate(url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // A page inside the test stays in the web view.
        assertFalse(navigate("https://learning-platform.example/ru/seven/spanish/test/2/"))
        // A lesson address opens HtmlActivity with the file name, title and order of lesson 4,
        // taken from the number in the path, and the test screen stays open.
        assertTrue(navigate("https://learning-platform.example/ru/seven/4/"))
        val lesson = shadowOf(activity).nextStartedActivity
        assertEquals(HtmlActivity::class.java.name, lesson.component!!.className)
        assertEquals("4.html", lesson.getStringExtra(ARG_FILENAME))
        assertEquals("Урок 4. Спряжение глаголов", lesson.getStringExtra(ARG_TITLE))
        assertEquals(4, lesson.getIntExtra(LessonsKt.getARG_ORDER(), 0))
        assertFalse(activity.isFinishing)

        // The course root closes the test screen.
        assertTrue(navigate("https://learning-platform.example/ru/seven/"))
        assertTrue(activity.isFinishing)
    }
}
