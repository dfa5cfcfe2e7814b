/*
 * Picks LoadProgress actions out of the dispatched action stream and maps each to a
 * ProgressEpicLoad bound to the store, which starts the lessons-progress request and emits Unit.
 * State changes arrive later, through actions dispatched from that request's callback.
 */
package cz.melleren.android.speakasap.redux.progress;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import cz.melleren.android.speakasap.redux.State;

import redux.api.Store;

import rx.Observable;

/**
 * Function describing what will be done with middleware dispatcher actions
 */
final class ProgressEpic extends Lambda<Observable<Unit>> implements Function2<Observable<? extends Object>,
        Store<State>, Observable<Unit>> {
    public static final ProgressEpic INSTANCE = new ProgressEpic();

    /**
     * The 2 is the function arity passed to Kotlin's Lambda base.
     */
    ProgressEpic() {
        super(2);
    }

    @Override
    public final Observable<Unit> invoke(Observable<? extends Object> actions,
                                                   Store<State> store) {
        return actions
                .ofType(ProgressAction.LoadProgress.class)
                .map(new ProgressEpicLoad(store));
    }
}
