/*
 * Authentication flags that start as authenticated and not updating until actions change them.
 */
package cz.melleren.android.speakasap.redux.authentication

data class AuthenticationState(
    val authenticated: Boolean = true,
    val updating: Boolean = false
)
