/*
 * Shows a login form, checks the email and password locally, and dispatches a Login action with
 * them to the shared store. The activity is a Component of AuthenticationState. An
 * AuthenticationStateContainer is connected in onCreate and disconnected in onDestroy.
 * propsUpdated disables the button and shows a progress dialog while updating is true, and
 * finishes the activity once authenticated is true.
 */
package cz.melleren.android.speakasap.redux.components

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity

import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.redux.Component
import cz.melleren.android.speakasap.redux.authentication.AuthDataDTO
import cz.melleren.android.speakasap.redux.authentication.AuthenticationActions
import cz.melleren.android.speakasap.redux.authentication.AuthenticationState
import cz.melleren.android.speakasap.redux.containers.AuthenticationStateContainer
import cz.melleren.android.speakasap.redux.StoreKt

class LoginActivity : AppCompatActivity(), Component<AuthenticationState> {

    /**
     * Created on first access, which is the first update with updating true or, failing that,
     * onDestroy.
     */
    val progressDialog by lazy { ProgressDialog(this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert) }

    val container = AuthenticationStateContainer()

    /**
     * The view lookups are deferred until first use, which must come after setContentView in
     * onCreate.
     */
    val loginButton by lazy { findViewById<Button>(R.id.login) }
    val registrationLink by lazy { findViewById<TextView>(R.id.registration_link) }

    val emailText by lazy { findViewById<EditText>(R.id.email) }
    val passwordText by lazy { findViewById<EditText>(R.id.password) }

    /**
     * Both fields are checked every time, so both errors can show at once, and a passing field has
     * its error cleared. An email of three spaces is blank and gets the empty message rather than
     * the invalid one. A password of three spaces passes, because only isEmpty is tested.
     */
    private fun validation(): Boolean {
        var isValid = true

        val email = emailText.text.toString()
        val password = passwordText.text.toString()

        if (email.isBlank()) {
            isValid = false
            emailText.error = getString(R.string.validation_email_empty)
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            isValid = false
            emailText.error = getString(R.string.validation_email_invalid)
        }
        else {
            emailText.error = null
        }

        if (password.isEmpty()) {
            isValid = false
            passwordText.error = getString(R.string.validation_password_empty)
        }
        else {
            passwordText.error = null
        }

        return isValid
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<TextInputLayout>(R.id.email_input_layout).hint = getString(R.string.hint_email)
        findViewById<TextInputLayout>(R.id.password_input_layout).hint = getString(R.string.hint_password)

        container.connect(this)

        // The field texts are read again at click time and are dispatched only if validation
        // passes.
        loginButton.setOnClickListener {
            if(validation()) {
                StoreKt.getStore().dispatch(
                    AuthenticationActions.Login(AuthDataDTO(
                        email = emailText.text.toString(),
                        password = passwordText.text.toString()
                    ))
                )
            }
        }
        // Finishing here closes the login screen instead of leaving it under the registration
        // screen.
        registrationLink.setOnClickListener {
            startActivity(Intent(this, RegistrationActivity::class.java))
            finish()
        }
    }

    override fun onDestroy() {
        container.disconnect()
        progressDialog.dismiss()
        super.onDestroy()
    }

    /**
     * If authenticated is true, the activity finishes before any view is touched. Otherwise the
     * view changes are posted with runOnUiThread, so they run on the main thread whichever thread
     * calls this.
     */
    override fun propsUpdated(oldProps: AuthenticationState?, newProps: AuthenticationState) {
        if (newProps.authenticated) {
            finish()
            return
        }

        runOnUiThread {
            // The UI changes only on the first call (oldProps is null) or when updating flips. For
            // example, false→true disables the button and shows the dialog, true→false re-enables
            // it and dismisses the dialog, and true→true does nothing.
            if ((oldProps == null) || (oldProps.updating != newProps.updating)) {
                loginButton.isEnabled = !newProps.updating

                if (newProps.updating && !progressDialog.isShowing) {
                    progressDialog.isIndeterminate = true
                    progressDialog.setMessage(getString(R.string.progress_authentication))
                    progressDialog.show()
                }

                if (!newProps.updating && progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }
        }
    }

}
