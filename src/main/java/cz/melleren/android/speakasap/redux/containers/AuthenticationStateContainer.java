/*
 * Container that maps store state to its authentication slice, so a connected component is told
 * once on connect and then whenever that slice changes by equals.
 */
package cz.melleren.android.speakasap.redux.containers;

import cz.melleren.android.speakasap.redux.Container;
import cz.melleren.android.speakasap.redux.State;
import cz.melleren.android.speakasap.redux.StoreKt;
import cz.melleren.android.speakasap.redux.authentication.AuthenticationState;

public final class AuthenticationStateContainer extends Container<AuthenticationState> {
    @Override
    public AuthenticationState getProps(State state) {
        return StoreKt.getStore().getState().getAuthenticationState();
    }
}
