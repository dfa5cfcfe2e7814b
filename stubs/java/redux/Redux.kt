/*
 * Stand-in for the redux API and its Rx binding (not served): store creation, middleware, and the
 * store as an Observable of its states.
 */
package redux

import redux.api.Reducer
import redux.api.Store
import rx.Emitter
import rx.Observable

private class BasicStore<S : Any>(private val reducer: Reducer<S>, initialState: S) : Store<S> {
    @Volatile
    override var state = initialState
        private set

    private val subscribers = java.util.concurrent.CopyOnWriteArrayList<Store.Subscriber>()

    @Synchronized
    override fun dispatch(action: Any): Any {
        state = reducer.reduce(state, action)
        subscribers.forEach { it.onStateChanged() }
        return action
    }

    override fun subscribe(subscriber: Store.Subscriber): Store.Subscription {
        subscribers.add(subscriber)
        return Store.Subscription { subscribers.remove(subscriber) }
    }
}

/**
 * The middleware see each action in turn, then the reducer; they dispatch through the whole chain.
 */
private class MiddlewareStore<S : Any>(private val store: Store<S>, private val middlewares: List<Store.Middleware<S>>) : Store<S> by store {
    override fun dispatch(action: Any): Any = next(0, action)

    private fun next(index: Int, action: Any): Any =
            if (index == middlewares.size) store.dispatch(action)
            else middlewares[index].dispatch(this, { next(index + 1, it) }, action)
}

fun <S : Any> createStore(reducer: Reducer<S>, initialState: S, enhancer: (Store<S>) -> Store<S>): Store<S> =
        enhancer(BasicStore(reducer, initialState))

fun <S : Any> applyMiddleware(vararg middlewares: Store.Middleware<S>): (Store<S>) -> Store<S> =
        { MiddlewareStore(it, middlewares.toList()) }

/**
 * Emits the state after each dispatch, from the thread that dispatched.
 */
fun <S : Any> asObservable(store: Store<S>): Observable<S> = Observable.create({ emitter ->
    val subscription = store.subscribe { emitter.onNext(store.state) }
    emitter.setCancellation { subscription.unsubscribe() }
}, Emitter.BackpressureMode.BUFFER)
