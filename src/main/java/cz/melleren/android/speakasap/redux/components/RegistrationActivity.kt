/*
 * Shows a registration form for email and full name, validates both, and dispatches a Registration
 * action to the shared store. Like the login screen, it is a Component of AuthenticationState
 * wired through an AuthenticationStateContainer between onCreate and onDestroy. It toggles its
 * button and progress dialog on changes to updating and finishes once authenticated is true.
 */
package cz.melleren.android.speakasap.redux.components

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import android.widget.EditText

import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity

import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.redux.Component
import cz.melleren.android.speakasap.redux.authentication.AuthDataDTO
import cz.melleren.android.speakasap.redux.authentication.AuthenticationActions
import cz.melleren.android.speakasap.redux.authentication.AuthenticationState
import cz.melleren.android.speakasap.redux.containers.AuthenticationStateContainer
import cz.melleren.android.speakasap.redux.StoreKt

class RegistrationActivity : AppCompatActivity(), Component<AuthenticationState> {

    /**
     * Instantiated lazily on first access, with the alert dialog theme.
     */
    val progressDialog by lazy { ProgressDialog(this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert) }

    val container = AuthenticationStateContainer()

    /**
     * The views are found on first use, so nothing may read them before setContentView in
     * onCreate.
     */
    val emailText by lazy { findViewById<EditText>(R.id.email) }
    val fullnameText by lazy { findViewById<EditText>(R.id.fullname) }

    val registrationButton by lazy { findViewById<Button>(R.id.registrationButton) }

    /**
     * Each field is checked independently, and its error is set or cleared accordingly, so one tap
     * reports every problem. Only an empty full name fails, so one made of spaces passes, while a
     * blank email fails with the empty message.
     */
    private fun validation(): Boolean {
        var isValid = true

        val email = emailText.text.toString()
        val fullname = fullnameText.text.toString()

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

        if (fullname.isEmpty()) {
            isValid = false
            fullnameText.error = getString(R.string.validation_fullname_empty)
        }
        else {
            fullnameText.error = null
        }

        return isValid
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)

        findViewById<TextInputLayout>(R.id.email_input_layout).hint = getString(R.string.hint_email)
        findViewById<TextInputLayout>(R.id.fullname_input_layout).hint = getString(R.string.hint_fullname)

        container.connect(this)

        // Unlike login, the data object carries email and fullname, and no password.
        registrationButton.setOnClickListener {
            if(validation()) {
                StoreKt.getStore().dispatch(
                        AuthenticationActions.Registration(AuthDataDTO(
                                email = emailText.text.toString(),
                                fullname = fullnameText.text.toString()
                        ))
                )
            }
        }
    }

    /**
     * This undoes the connect made in onCreate and dismisses the dialog before the superclass
     * teardown.
     */
    override fun onDestroy() {
        container.disconnect()
        progressDialog.dismiss()
        super.onDestroy()
    }

    /**
     * Once authenticated is true, the activity finishes and skips all view updates. The remaining
     * work is posted through runOnUiThread so that views are touched on the main thread.
     */
    override fun propsUpdated(oldProps: AuthenticationState?, newProps: AuthenticationState) {
        if (newProps.authenticated) {
            finish()
            return
        }

        runOnUiThread {
            // With oldProps null or updating changed, the button state follows updating. The
            // isShowing checks keep the dialog from being shown twice or dismissed when hidden.
            if ((oldProps == null) || (oldProps.updating != newProps.updating)) {
                registrationButton.isEnabled = !newProps.updating

                if (newProps.updating && !progressDialog.isShowing) {
                    progressDialog.isIndeterminate = true
                    progressDialog.setMessage(getString(R.string.progress_registration))
                    progressDialog.show()
                }

                if (!newProps.updating && progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }
        }
    }

}
