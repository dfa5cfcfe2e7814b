package cz.melleren.android.speakasap.redux.profile;

import c.p.d.i;

import cz.melleren.android.speakasap.redux.State;

import d.f.b_2;
import d.g.a_2;

/**
 * Variable specifying epic for profile redux state.
 */
public final class ReducersKt {

    public static final a_2<State> getProfileEpic() {
        return profileEpic;
    }

    /**
     * Built once at class load from the single ProfileEpic instance and cannot be replaced.
     */
    private static final a_2<State> profileEpic = a_2.a.a(ProfileEpic.INSTANCE);


    /**
     * Variable specifying reducer for profile redux state.
     */
    public static final b_2<ProfileState> getProfileReducer() {
        return profileReducer;
    }

    /**
     * Rejects null, so the reducer used for profile state is never null.
     */
    public static final void setProfileReducer(b_2<ProfileState> reducer) {
        i.b(reducer, "<set-?>");
        profileReducer = reducer;
    }

    private static b_2<ProfileState> profileReducer = ProfileReducer.INSTANCE;
}
