package cz.melleren.android.speakasap.redux;

import redux.ReduxKt;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.Objects;

public abstract class Container<P> {
    private P props;
    private Subscription subscription;

    /**
     * Subscribes to the store and pushes props to the component whenever they change.
     */
    public final void connect(final Component<? super P> component) {
        subscription = ReduxKt.asObservable(StoreKt.getStore()).observeOn(Schedulers.computation()).subscribe(new Action1<State>() {
            @Override
            public final void call(State state) {
                P newProps = getProps(state);
                // Equal props are skipped, so the component is not told about updates that change
                // nothing.
                if (!Objects.equals(props, newProps)) {
                    component.propsUpdated(props, newProps);
                    props = newProps;
                }
            }
        });
        // Pushes the current state once at once, so the component does not wait for the next store
        // change; old props are null on first connect, and the pushed props are kept.
        P initialProps = getProps(StoreKt.getStore().getState());
        component.propsUpdated(props, initialProps);
        props = initialProps;
    }

    public final void disconnect() {
        Subscription subscription = this.subscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Clearing props makes the next connect report a change even when state is unchanged.
        props = null;
    }

    public final void dispatch(Object action) {
        StoreKt.getStore().dispatch(action);
    }

    public abstract P getProps(State state);
}
