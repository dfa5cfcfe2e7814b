/*
 * Container whose props are the whole store state, so its component hears about a change in any
 * slice.
 */
package cz.melleren.android.speakasap.redux.containers;

import cz.melleren.android.speakasap.redux.Container;
import cz.melleren.android.speakasap.redux.State;
import cz.melleren.android.speakasap.redux.StoreKt;

public final class MainActivityContainer extends Container<State> {
    @Override
    public State getProps(State state) {
        return StoreKt.getStore().getState();
    }
}
