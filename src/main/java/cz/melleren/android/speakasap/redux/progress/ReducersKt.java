package cz.melleren.android.speakasap.redux.progress;

import cz.melleren.android.speakasap.redux.State;

import d.f.b_2;
import d.g.a_2;

/**
 * Variable specifying epic for progress redux state.
 */
public final class ReducersKt {

    public static final a_2<State> getProgressEpic() {
        return progressEpic;
    }

    /**
     * Built once at class load from the single ProgressEpic instance and cannot be replaced.
     */
    private static final a_2<State> progressEpic = a_2.a.a(ProgressEpic.INSTANCE);

    /**
     * Variable specifying reducer for progress redux state.
     */
    public static final b_2<ProgressState> getProgressReducer() {
        return progressReducer;
    }

    /**
     * Fixed at class load; unlike the profile reducer it has no setter.
     */
    private static final b_2<ProgressState> progressReducer = ProgressReducer.INSTANCE;
}
