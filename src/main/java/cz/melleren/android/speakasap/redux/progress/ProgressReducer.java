/*
 * Applies progress actions. LessonFinished adds its lesson order to a new finished set,
 * ResetProgress replaces the set with an empty one, and any other action returns the same state
 * instance.
 */
package cz.melleren.android.speakasap.redux.progress;

import kotlin.collections.SetsKt;

import redux.api.Reducer;

import java.util.Set;

/**
 * Function describing how actions change state
 */
final class ProgressReducer<S> implements Reducer<ProgressState> {
    public static final ProgressReducer INSTANCE = new ProgressReducer<>();

    @Override
    public final ProgressState reduce(ProgressState state, Object action) {

        Set finishedLessons;
        if (action instanceof ProgressAction.LessonFinished) {
            // Adding an order already present leaves the set equal, e.g. {1, 2} plus 2 stays {1,
            // 2}.
            finishedLessons = SetsKt.plus(state.getFinishedLessons(),
                            ((ProgressAction.LessonFinished)action).getPayload());
        } else {
            if (!(action instanceof ProgressAction.ResetProgress)) {
                return state;
            }

            finishedLessons = SetsKt.emptySet();
        }

        state = state.copy(finishedLessons);
        return state;
    }
}
