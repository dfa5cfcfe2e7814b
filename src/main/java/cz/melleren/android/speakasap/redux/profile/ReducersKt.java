/*
 * Exposes the profile epic and reducer as static values for store setup. The epic wraps
 * ProfileEpic.INSTANCE once at class load, while the reducer starts as ProfileReducer.INSTANCE and
 * can be swapped.
 */
package cz.melleren.android.speakasap.redux.profile;

import cz.melleren.android.speakasap.redux.State;

import redux.api.Reducer;
import redux.observable.Epic;

import java.util.Objects;

/**
 * Variable specifying epic for profile redux state.
 */
public final class ReducersKt {

    public static final Epic<State> getProfileEpic() {
        return profileEpic;
    }

    private static final Epic<State> profileEpic = Epic.Companion.invoke(ProfileEpic.INSTANCE);


    /**
     * Variable specifying reducer for profile redux state.
     */
    public static final Reducer<ProfileState> getProfileReducer() {
        return profileReducer;
    }

    /**
     * A null reducer throws NullPointerException with the message "reducer", and later
     * getProfileReducer calls return the new reducer.
     */
    public static final void setProfileReducer(Reducer<ProfileState> reducer) {
        Objects.requireNonNull(reducer, "reducer");
        profileReducer = reducer;
    }

    private static Reducer<ProfileState> profileReducer = ProfileReducer.INSTANCE;
}
