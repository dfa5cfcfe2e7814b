package cz.melleren.android.speakasap.redux.progress;

import cz.melleren.android.speakasap.redux.State;

import redux.api.Reducer;
import redux.observable.Epic;

/**
 * Variable specifying epic for progress redux state.
 */
public final class ReducersKt {

    public static final Epic<State> getProgressEpic() {
        return progressEpic;
    }

    /**
     * Built once at class load from the single ProgressEpic instance and cannot be replaced.
     */
    private static final Epic<State> progressEpic = Epic.Companion.invoke(ProgressEpic.INSTANCE);

    /**
     * Variable specifying reducer for progress redux state.
     */
    public static final Reducer<ProgressState> getProgressReducer() {
        return progressReducer;
    }

    /**
     * Fixed at class load; unlike the profile reducer it has no setter.
     */
    private static final Reducer<ProgressState> progressReducer = ProgressReducer.INSTANCE;
}
