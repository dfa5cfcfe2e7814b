package cz.melleren.android.speakasap.redux;

import c.p.d.i;

import d.e_2;

import e.k;
import e.m.b_2;
import e.q.a_2;

public abstract class Container<P> {
    private P props;
    private k subscription;

    /**
     * Subscribes to the store and pushes props to the component whenever they change.
     */
    public final void connect(final Component<? super P> component) {
        subscription = e_2.a(StoreKt.getStore()).a(a_2.d()).a(new b_2<State>() {
            @Override
            public final void call(State state) {
                P newProps = getProps(state);
                // Equal props are skipped, so the component is not told about updates that change
                // nothing.
                if (!i.a(props, newProps)) {
                    component.propsUpdated(props, newProps);
                    props = newProps;
                }
            }
        });
        // Pushes the current state once at once, so the component does not wait for the next store
        // change; old props are null on first connect.
        component.propsUpdated(props, getProps((State) StoreKt.getStore().a()));
    }

    public final void disconnect() {
        k subscription = this.subscription;
        if (subscription != null) {
            subscription.a();
        }
        // Clearing props makes the next connect report a change even when state is unchanged.
        props = null;
    }

    public final void dispatch(Object action) {
        StoreKt.getStore().a(action);
    }

    public abstract P getProps(State state);
}
