/*
 * Stand-in for the redux API (not served): how an action changes a state.
 */
package redux.api

fun interface Reducer<S : Any> {
    fun reduce(state: S, action: Any): S
}
