package cz.melleren.android.speakasap.redux.profile

import cz.melleren.android.speakasap.utils.UserManager

/**
 * Defaults are read from UserManager.profile at construction time, so a new instance reflects the
 * profile stored at that moment.
 */
data class ProfileState(
    val email: String = UserManager.profile.email,
    val fullname: String = UserManager.profile.fullname,
    val avatar: String = UserManager.profile.avatar
)
