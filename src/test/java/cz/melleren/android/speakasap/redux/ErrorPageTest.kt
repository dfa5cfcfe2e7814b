/*
 * Checks what the login and registration screens do when the API address answers every request
 * with an HTML error page. They treat it as a refusal: each shows its failure toast, stays open
 * and leaves no token. Before any test runs, the class points the app at a local HTTP server
 * through a system property.
 */
package cz.melleren.android.speakasap.redux

import com.sun.net.httpserver.HttpServer
import cz.melleren.android.speakasap.redux.components.LoginActivity
import cz.melleren.android.speakasap.redux.components.RegistrationActivity
import cz.melleren.android.speakasap.utils.ApiManager
import cz.melleren.android.speakasap.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ErrorPageTest {
    companion object {
        // A proxy that answers each request with its own error page.
        @JvmStatic
        @BeforeClass
        fun proxy() {
            // Port 0 lets the system pick a free port, which is read back from the address for the
            // property.
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            http.createContext("/") { exchange ->
                val page = "<html><body><h1>502 Bad Gateway</h1></body></html>".toByteArray()
                exchange.responseHeaders.add("Content-Type", "text/html")
                // HttpExchange needs the status and the body's exact byte length to be sent before
                // the body is written.
                exchange.sendResponseHeaders(502, page.size.toLong())
                exchange.responseBody.use { it.write(page) }
            }
            http.start()
            System.setProperty("speakasap.api", "http://127.0.0.1:" + http.address.port)
        }
    }

    private val store = StoreKt.getStore()

    /**
     * The toast alone is not enough: updating must also be cleared, so the request is fully over
     * before the next step.
     */
    private fun refused(message: String) = waitFor {
        ShadowToast.getTextOfLatestToast() == message && !store.state.authenticationState.updating
    }

    @Test
    fun anErrorPageForALoginOrARegistrationIsARefusal() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.emailText.setText("anna@example.com")
        login.passwordText.setText("hola2026")
        login.loginButton.performClick()
        refused("Не удалось войти")
        waitFor { login.loginButton.isEnabled }
        assertFalse(login.isFinishing)

        val registration = Robolectric.buildActivity(RegistrationActivity::class.java).setup().get()
        registration.emailText.setText("ivan@example.com")
        registration.fullnameText.setText("Иван Сидоров")
        registration.registrationButton.performClick()
        refused("Не удалось зарегистрироваться")
        assertFalse(registration.isFinishing)
        assertNull(ApiManager.token)
    }
}
