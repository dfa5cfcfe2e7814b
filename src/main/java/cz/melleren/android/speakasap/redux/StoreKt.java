package cz.melleren.android.speakasap.redux;

import cz.melleren.android.speakasap.redux.authentication.AuthenticationActions;
import cz.melleren.android.speakasap.redux.authentication.AuthenticationState;
import cz.melleren.android.speakasap.redux.authentication.ReducersKt;
import cz.melleren.android.speakasap.redux.profile.ProfileAction;
import cz.melleren.android.speakasap.redux.profile.ProfileState;
import cz.melleren.android.speakasap.redux.progress.ProgressAction;
import cz.melleren.android.speakasap.redux.progress.ProgressState;

import d.f.c_2;
import d.g.a_2;
import d.g.b_2;
import d.g.d_2;

import e.m.o;

public final class StoreKt {
    private static final d.f.b_2<State> reducer = new d.f.b_2<State>() {
        @Override
        public final State reduce(State state, Object action) {
            // Each slice is reduced by its own reducer; the root only recombines the three
            // results.
            ProgressState progressState = (ProgressState) cz.melleren.android.speakasap.redux.progress.ReducersKt
                    .getProgressReducer().reduce(state.getProgressState(), action);
            AuthenticationState accountState = (AuthenticationState) ReducersKt.getAuthenticationReducer()
                    .reduce(state.getAuthenticationState(), action);
            ProfileState profileState = (ProfileState) cz.melleren.android.speakasap.redux.profile.ReducersKt
                    .getProfileReducer().reduce(state.getProfileState(), action);

            // A new State is returned rather than mutating the old one.
            return state.copy(progressState, accountState, profileState);
        }
    };

    // On every Update action, reload authentication, profile and progress
    private static final a_2<State> rootEpic = b_2.a(a_2.a.a(
            new c.p.c.c_2<e.d_2<? extends Object>, c_2<State>, e.d_2<Boolean>>() {
                @Override
                public final e.d_2<Boolean> invoke(e.d_2<? extends Object> actions, final c_2<State> store) {
                    // Only Update actions pass the filter; each one fans out into three reload
                    // actions.
                    return actions.b(Update.class).b(new o<Update, Boolean>() {
                        @Override
                        public Boolean call(Update update) {
                            // Mask 1 marks the payload as defaulted, so these actions carry a null
                            // payload.
                            store.a(new AuthenticationActions.Authenticate(null, 1, null));
                            store.a(new ProfileAction.LoadProfile(null, 1, null));
                            store.a(new ProgressAction.LoadProgress(null, 1, null));

                            // The emitted value only signals that the reloads were dispatched.
                            return true;
                        }
                    });
                }
            }),
            ReducersKt.getAuthenticationEpic(), cz.melleren.android.speakasap.redux.profile.ReducersKt.getProfileEpic(),
            cz.melleren.android.speakasap.redux.progress.ReducersKt.getProgressEpic());

    /**
     * Mask 7 marks all three slices as defaulted, so the store starts from each slice's default
     * state.
     */
    private static final c_2<State> store = d.d_2.a(reducer, new State(null, null, null, 7, null),
            d.a_2.a(d_2.a(rootEpic)));

    public static final d.f.b_2<State> getReducer() {
        return reducer;
    }

    public static final c_2<State> getStore() {
        return store;
    }
}
