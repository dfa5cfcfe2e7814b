/*
 * Builds the app-wide Redux store once, at class initialization, and hands it out through static
 * getters. The root reducer feeds the same action to the progress, authentication and profile
 * reducers, each on its own slice, and copies the results into a new State. The root epic merges
 * the slice epics with one that answers each Update action by dispatching authenticate,
 * load-profile and load-progress actions. Containers subscribe to this store and dispatch through
 * it.
 */
package cz.melleren.android.speakasap.redux;

import cz.melleren.android.speakasap.redux.authentication.AuthenticationActions;
import cz.melleren.android.speakasap.redux.authentication.AuthenticationState;
import cz.melleren.android.speakasap.redux.authentication.ReducersKt;
import cz.melleren.android.speakasap.redux.profile.ProfileAction;
import cz.melleren.android.speakasap.redux.profile.ProfileState;
import cz.melleren.android.speakasap.redux.progress.ProgressAction;
import cz.melleren.android.speakasap.redux.progress.ProgressState;

import kotlin.jvm.functions.Function2;

import redux.ReduxKt;
import redux.api.Reducer;
import redux.api.Store;
import redux.observable.Epic;
import redux.observable.EpicKt;

import rx.Observable;
import rx.functions.Func1;

public final class StoreKt {
    /**
     * Static fields initialize top to bottom, so this and rootEpic are already set when the store
     * below is built from them.
     */
    private static final Reducer<State> reducer = new Reducer<State>() {
        @Override
        public final State reduce(State state, Object action) {
            // Each slice reducer gets only its own slice of the previous state plus the full
            // action, never another slice's freshly reduced value.
            ProgressState progressState = cz.melleren.android.speakasap.redux.progress.ReducersKt
                    .getProgressReducer().reduce(state.getProgressState(), action);
            AuthenticationState accountState = ReducersKt.getAuthenticationReducer()
                    .reduce(state.getAuthenticationState(), action);
            ProfileState profileState = cz.melleren.android.speakasap.redux.profile.ReducersKt
                    .getProfileReducer().reduce(state.getProfileState(), action);

            return state.copy(progressState, accountState, profileState);
        }
    };

    // On every Update action, reload authentication, profile and progress
    private static final Epic<State> rootEpic = EpicKt.combineEpics(Epic.Companion.invoke(
            new Function2<Observable<? extends Object>, Store<State>, Observable<Boolean>>() {
                @Override
                public final Observable<Boolean> invoke(Observable<? extends Object> actions, final Store<State> store) {
                    // ofType lets through only Update instances; the three dispatches run as a
                    // side effect inside map, in this order, and true is just the mapped value.
                    return actions.ofType(Update.class).map(new Func1<Update, Boolean>() {
                        @Override
                        public Boolean call(Update update) {
                            store.dispatch(new AuthenticationActions.Authenticate());
                            store.dispatch(new ProfileAction.LoadProfile());
                            store.dispatch(new ProgressAction.LoadProgress());

                            return true;
                        }
                    });
                }
            }),
            ReducersKt.getAuthenticationEpic(), cz.melleren.android.speakasap.redux.profile.ReducersKt.getProfileEpic(),
            cz.melleren.android.speakasap.redux.progress.ReducersKt.getProgressEpic());

    /**
     * The store starts from each slice's default state.
     */
    private static final Store<State> store = ReduxKt.createStore(reducer, new State(),
            ReduxKt.applyMiddleware(EpicKt.createEpicMiddleware(rootEpic)));

    public static final Reducer<State> getReducer() {
        return reducer;
    }

    public static final Store<State> getStore() {
        return store;
    }
}
