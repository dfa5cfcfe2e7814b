/*
 * Stand-in for the redux API (not served): the state, the actions that change it, and who is
 * told of each change.
 */
package redux.api

interface Store<S : Any> {
    val state: S

    fun dispatch(action: Any): Any

    fun subscribe(subscriber: Subscriber): Subscription

    fun interface Subscriber {
        fun onStateChanged()
    }

    fun interface Subscription {
        fun unsubscribe()
    }

    /**
     * Something that stands between dispatch and the reducer.
     */
    fun interface Middleware<S : Any> {
        fun dispatch(store: Store<S>, next: (Any) -> Any, action: Any): Any
    }
}
