package cz.melleren.android.speakasap.redux.profile;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import cz.melleren.android.speakasap.redux.State;

import redux.api.Store;

import rx.Observable;

/**
 * Function describing what will be done with middleware dispatcher actions
 */
final class ProfileEpic extends Lambda<Observable<Unit>> implements Function2<Observable<? extends Object>,
        Store<State>, Observable<Unit>> {
    public static final ProfileEpic INSTANCE = new ProfileEpic();

    ProfileEpic() {
        // The argument 2 is the number of parameters invoke takes: actions and store.
        super(2);
    }

    @Override
    public final Observable<Unit> invoke(Observable<? extends Object> actions,
                                                   Store<State> store) {
        // this epic loads data on each dispatch of ProfileAction.LoadProfile action
        return actions
                .ofType(ProfileAction.LoadProfile.class)
                .map(new ProfileEpicLoad(store));
    }
}
