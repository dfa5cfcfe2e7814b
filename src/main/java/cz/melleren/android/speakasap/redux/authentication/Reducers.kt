/*
 * Handles authentication side effects and state. authenticationEpic merges four action streams.
 * Authenticate checks the saved token with the server, and Registration and Login post credentials
 * and store a returned token. Logout clears the token and resets progress and profile. Each branch
 * dispatches further actions as side effects and maps its input to true. The network branches wrap
 * their work in Updating and Updated, which authenticationReducer turns into the updating flag.
 */
package cz.melleren.android.speakasap.redux.authentication

import android.widget.Toast

import com.google.gson.JsonParser

import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.redux.Update
import cz.melleren.android.speakasap.redux.State
import cz.melleren.android.speakasap.redux.profile.ProfileAction
import cz.melleren.android.speakasap.redux.progress.ProgressAction
import cz.melleren.android.speakasap.utils.ApiManager
import cz.melleren.android.speakasap.utils.SettingsManager

import redux.api.Reducer
import redux.observable.Epic

import rx.Observable

/**
 * If the token is invalid, logs the user out
 * */
val authenticationEpic = Epic<State> { actions, store ->
    Observable.merge(
        actions.ofType(AuthenticationActions.Authenticate::class.java).map {
            // Without a saved token there is nothing to validate, so the user is marked
            // unauthenticated at once, with no network call.
            if (ApiManager.token == null) {
                store.dispatch(AuthenticationActions.NotAuthenticated())
            } else {
                store.dispatch(AuthenticationActions.Updating())
                // Only a completed request answered with 403 logs out. A failed request or any
                // other status counts as authenticated, so the user stays signed in when the check
                // cannot reach the server.
                ApiManager.requestTokenValidation { exception, response ->
                    store.dispatch(
                        if (exception == null && response.headers.code() == 403) AuthenticationActions.Logout()
                        else AuthenticationActions.Authenticated()
                    )
                    // Updated is dispatched after the outcome, so updating clears only once
                    // authenticated has its final value. A Logout dispatched above is handled by
                    // this epic's Logout branch.
                    store.dispatch(AuthenticationActions.Updated())
                }
            }
            true
        },
        actions.ofType(AuthenticationActions.Registration::class.java).map { registration ->
            store.dispatch(AuthenticationActions.Updating())
            // There are three outcomes. An exception from the call or inside the response shows
            // the no-connection toast. Status 200 with a JSON object saves the token. Anything
            // else shows the server's message or the default registration error.
            ApiManager.requestRegistration(registration.payload) { exception, response ->
                if (exception != null) {
                    Toast.makeText(
                        SettingsManager.getInstance().globalContext,
                        SettingsManager.getInstance().globalContext.getString(R.string.no_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (response.exception == null) {
                    // Parsing runs for any status; a body that is no JSON object, such as an error
                    // page, counts as a refusal without a message.
                    val json = try { JsonParser().parse(response.result).asJsonObject } catch (e: RuntimeException) { null }
                    if (json != null && response.headers.code() == 200) {
                        // The token is stored before Update() is dispatched, so anything that
                        // action sets off can already use it.
                        ApiManager.token = json.get("token").asString
                        store.dispatch(Update())
                    } else {
                        var error: String =
                            SettingsManager.getInstance().globalContext.getString(R.string.registration_error)
                        // A message field from the server, when present, replaces the default
                        // registration error.
                        if (json != null && json.has("message")) error = json.get("message").asString
                        Toast.makeText(
                            SettingsManager.getInstance().globalContext,
                            error,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        SettingsManager.getInstance().globalContext,
                        SettingsManager.getInstance().globalContext.getString(R.string.no_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // This runs on every outcome, so the updating flag is cleared even after a
                // failure.
                store.dispatch(AuthenticationActions.Updated())
            }
            true
        },
        actions.ofType(AuthenticationActions.Login::class.java).map { login ->
            store.dispatch(AuthenticationActions.Updating())
            // Same three outcomes as registration, with the login error as the default message.
            ApiManager.requestLogin(login.payload) { exception, response ->
                if (exception != null) {
                    Toast.makeText(
                        SettingsManager.getInstance().globalContext,
                        SettingsManager.getInstance().globalContext.getString(R.string.no_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (response.exception == null) {
                    // Same as registration, whatever the status.
                    val json = try { JsonParser().parse(response.result).asJsonObject } catch (e: RuntimeException) { null }
                    if (json != null && response.headers.code() == 200) {
                        ApiManager.token = json.get("token").asString
                        store.dispatch(Update())
                    } else {
                        var error: String =
                            SettingsManager.getInstance().globalContext.getString(R.string.login_error)
                        if (json != null && json.has("message")) error = json.get("message").asString
                        Toast.makeText(
                            SettingsManager.getInstance().globalContext,
                            error,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        SettingsManager.getInstance().globalContext,
                        SettingsManager.getInstance().globalContext.getString(R.string.no_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                store.dispatch(AuthenticationActions.Updated())
            }
            true
        },
        actions.ofType(AuthenticationActions.Logout::class.java).map {
            // Clearing the token first means a later Authenticate takes the no-token path. Reset
            // actions for progress and profile follow the unauthenticated mark.
            ApiManager.token = null
            store.dispatch(AuthenticationActions.NotAuthenticated())
            store.dispatch(ProgressAction.ResetProgress())
            store.dispatch(ProfileAction.ResetProfile())
            true
        }
    )
}

/**
 * Only the four authentication actions change state, each setting one flag; any other action
 * returns the same state object. Updating and Updated touch only updating, so a failed login
 * leaves authenticated as it was.
 */
var authenticationReducer = Reducer<AuthenticationState> { state, action ->
    when (action) {
        is AuthenticationActions.Authenticated -> state.copy(authenticated = true)
        is AuthenticationActions.NotAuthenticated -> state.copy(authenticated = false)
        is AuthenticationActions.Updating -> state.copy(updating = true)
        is AuthenticationActions.Updated -> state.copy(updating = false)
        else -> state
    }
}
