/*
 * Stand-in for redux-observable (not served): an epic turns the stream of actions into work,
 * which may dispatch more actions.
 */
package redux.observable

import redux.api.Store
import rx.Observable
import rx.subjects.PublishSubject

interface Epic<S : Any> {
    fun map(actions: Observable<out Any>, store: Store<S>): Observable<out Any>

    companion object {
        operator fun <S : Any> invoke(map: (Observable<out Any>, Store<S>) -> Observable<out Any>) = object : Epic<S> {
            override fun map(actions: Observable<out Any>, store: Store<S>) = map(actions, store)
        }
    }
}

fun <S : Any> combineEpics(vararg epics: Epic<S>): Epic<S> = Epic { actions, store ->
    Observable.merge(epics.map { it.map(actions, store) })
}

/**
 * Each action reaches the epic after the reducer; the epic runs from the first dispatch on.
 */
fun <S : Any> createEpicMiddleware(epic: Epic<S>): Store.Middleware<S> {
    val actions = PublishSubject.create<Any>().toSerialized()
    var started = false
    return Store.Middleware { store, next, action ->
        if (!started) {
            started = true
            epic.map(actions, store).subscribe()
        }
        val result = next(action)
        actions.onNext(action)
        result
    }
}
