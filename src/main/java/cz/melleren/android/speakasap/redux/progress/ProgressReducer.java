package cz.melleren.android.speakasap.redux.progress;

import c.m.c0;
import c.p.d.i;

import d.f.b_2;

import java.util.Set;

/**
 * Function describing how actions change state
 */
final class ProgressReducer<S> implements b_2<ProgressState> {
    public static final ProgressReducer INSTANCE = new ProgressReducer<>();

    @Override
    public final ProgressState reduce(ProgressState state, Object action) {
        i.b(state, "state");
        i.b(action, "action");

        Set finishedLessons;
        if (action instanceof ProgressAction.LessonFinished) {
            // Builds a new set with the order added; adding an order already present leaves the
            // set unchanged.
            finishedLessons = c0.b(state.getFinishedLessons(),
                            ((ProgressAction.LessonFinished)action).getPayload());
        } else {
            if (!(action instanceof ProgressAction.ResetProgress)) {
                // Any other action returns the same state object unchanged.
                return state;
            }

            // A reset replaces the set with an empty one.
            finishedLessons = c0.a();
        }

        state = state.copy(finishedLessons);
        return state;
    }
}
