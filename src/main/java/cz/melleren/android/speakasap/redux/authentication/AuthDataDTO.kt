/*
 * Holds an optional email, full name and password, all null by default.
 */
package cz.melleren.android.speakasap.redux.authentication

data class AuthDataDTO(
    val email: String? = null,
    val fullname: String? = null,
    val password: String? = null
)
