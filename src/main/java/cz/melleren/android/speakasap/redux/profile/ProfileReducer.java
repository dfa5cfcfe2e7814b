/*
 * Applies profile actions to ProfileState. SetProfile copies the payload's email, full name and
 * avatar into a copy of the state. ResetProfile puts the localized unregistered label in the email
 * slot and blanks the other two. Any other action returns the same state instance.
 */
package cz.melleren.android.speakasap.redux.profile;


import cz.melleren.android.speakasap.R;
import cz.melleren.android.speakasap.utils.SettingsManager;

import redux.api.Reducer;

/**
 * Function describing how actions change state
 */
final class ProfileReducer<S> implements Reducer<ProfileState> {
    public static final ProfileReducer INSTANCE = new ProfileReducer<>();

    @Override
    public final ProfileState reduce(ProfileState state, Object action) {
        if (action instanceof ProfileAction.SetProfile) {
            state = state.copy(((ProfileAction.SetProfile)action)
                    .getPayload().getEmail(),
                    ((ProfileAction.SetProfile)action).getPayload().getFullname(),
                    ((ProfileAction.SetProfile)action).getPayload().getAvatar());
        } else if (action instanceof ProfileAction.ResetProfile) {
            // SettingsManager's global context must be available before a reset is reduced.
            String anonymousUser = SettingsManager.Companion.getInstance()
                    .getGlobalContext().getString(R.string.profile_unregistered);
            state = state.copy(anonymousUser, "", "");
        }

        return state;
    }
}
