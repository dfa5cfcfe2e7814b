/*
 * Root state of the redux store, combining the progress, authentication and profile slices, each
 * starting from its own defaults.
 */
package cz.melleren.android.speakasap.redux

import cz.melleren.android.speakasap.redux.authentication.AuthenticationState
import cz.melleren.android.speakasap.redux.profile.ProfileState
import cz.melleren.android.speakasap.redux.progress.ProgressState

data class State(
    val progressState: ProgressState = ProgressState(),
    val authenticationState: AuthenticationState = AuthenticationState(),
    val profileState: ProfileState = ProfileState()
)
