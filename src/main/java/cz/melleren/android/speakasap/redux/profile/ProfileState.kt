/*
 * Holds profile email, full name and avatar; each omitted argument is read from
 * UserManager.INSTANCE.profile when the instance is built.
 */
package cz.melleren.android.speakasap.redux.profile

import cz.melleren.android.speakasap.utils.UserManager

data class ProfileState(
    val email: String = UserManager.INSTANCE.profile.email,
    val fullname: String = UserManager.INSTANCE.profile.fullname,
    val avatar: String = UserManager.INSTANCE.profile.avatar
)
