/*
 * Tests the login screen's checks of its fields and how it handles a server that cannot be
 * reached. Every store state published after setup is collected in a synchronized list, because
 * states may be published from other threads. An empty list after a click shows that the click
 * changed nothing in the store.
 */
package cz.melleren.android.speakasap.redux

import android.widget.EditText
import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.redux.components.LoginActivity
import cz.melleren.android.speakasap.run.Server
import cz.melleren.android.speakasap.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    companion object {
        // A server address where nothing answers.
        @JvmStatic
        @BeforeClass
        fun server() {
            Server().settings().stop()
        }
    }

    private val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private val email = activity.findViewById<EditText>(R.id.email)
    private val password = activity.findViewById<EditText>(R.id.password)
    private val states = Collections.synchronizedList(ArrayList<State>())

    init {
        redux.asObservable(StoreKt.getStore()).subscribe { states.add(it) }
    }

    private fun login(emailText: String, passwordText: String) {
        email.setText(emailText)
        password.setText(passwordText)
        activity.findViewById<android.view.View>(R.id.login).performClick()
    }

    @Test
    fun emptyFieldsShowTheirErrorsAndSendNothing() {
        // A single space counts as an empty email, so both errors show and the store gets no new
        // state.
        login(" ", "")

        assertEquals("Введите адрес эл. почты", email.error)
        assertEquals("Введите пароль", password.error)
        assertTrue(states.isEmpty())
    }

    @Test
    fun anInvalidEmailShowsItsErrorAndSendsNothing() {
        // A malformed email marks only the email field; the password field has no error.
        login("anna.example.com", "hola2026")

        assertEquals("Неверный адрес эл. почты", email.error)
        assertNull(password.error)
        assertTrue(states.isEmpty())
    }

    @Test
    fun withoutATokenTheStartLeavesTheUserNotAuthenticated() {
        assertFalse(StoreKt.getStore().state.authenticationState.authenticated)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun validFieldsLogInAndAServerThatCannotBeReachedIsTold() {
        login("anna@example.com", "hola2026")

        // The store must first pass through updating. Then the unreachable-server toast must
        // appear, and finally updating is cleared and the button is enabled again.
        waitFor { states.any { it.authenticationState.updating } }
        waitFor { ShadowToast.getTextOfLatestToast() == "Нет соединения с сервером" }
        waitFor { !StoreKt.getStore().state.authenticationState.updating && activity.loginButton.isEnabled }
    }
}
