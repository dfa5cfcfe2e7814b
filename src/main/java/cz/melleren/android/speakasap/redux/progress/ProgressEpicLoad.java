/*
 * Synchronizes finished lessons with the server for each LoadProgress action. When ApiManager
 * holds a token, it fetches lesson progress. On an HTTP 200 reply it dispatches LessonFinished for
 * each server-completed lesson order not yet in the store's finished set. It then asks the server
 * to mark every known finished order as completed. The store changes only inside the request
 * callback, and call itself returns Unit at once.
 */
package cz.melleren.android.speakasap.redux.progress;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.ranges.IntRange;

import cz.melleren.android.speakasap.redux.State;
import cz.melleren.android.speakasap.utils.ApiManager;

import redux.api.Store;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Function describing what will be done with middleware dispatcher actions
 */
final class ProgressEpicLoad<T, R> implements Func1<T, R> {
    final Store<State> store;

    ProgressEpicLoad(Store<State> store) {
        this.store = store;
    }

    /**
     * The cast holds because ProgressEpic filters with ofType(LoadProgress).
     */
    @Override
    public Object call(Object action) {
        call((ProgressAction.LoadProgress) action);
        return Unit.INSTANCE;
    }

    public final void call(ProgressAction.LoadProgress it) {
        if (ApiManager.INSTANCE.getToken() != null) {
            ApiManager.INSTANCE.requestLessonsProgress(new FutureCallback<Response<String>>() {
                @Override
                public final void onCompleted(Exception e, Response<String> response) {
                    // An exception or a non-200 status leaves local progress untouched and sends
                    // nothing back.
                    if (null == e) {
                        if (response.getHeaders().code() == 200) {
                            // This is a snapshot of the store's finished set, taken when the reply
                            // arrives. It is grown locally below, so an order repeated within one
                            // reply is dispatched only once.
                            Set localOrder = store.getState()
                                    .getProgressState().getFinishedLessons();
                            JsonParser jsonParser = new JsonParser();
                            JsonArray jsonArrayResult = jsonParser.parse(response.getResult()).getAsJsonArray();

                            // indexes of lessons marked as completed on the server
                            Iterable<Integer> iterable = new IntRange(0, jsonArrayResult.size() - 1);
                            ArrayList<Integer> completedIndexes = new ArrayList<>();

                            // An empty array yields the range 0..-1, which has no elements, so
                            // only the local orders get sent.
                            for (Integer index : iterable) {
                                JsonElement lessonElement = jsonArrayResult.get(index);
                                JsonElement completedElement = lessonElement.getAsJsonObject().get("completed");
                                if (completedElement.getAsBoolean()) {
                                    completedIndexes.add(index);
                                }
                            }

                            Iterator<Integer> completedIterator = completedIndexes.iterator();

                            while(completedIterator.hasNext()) {
                                JsonElement lessonElement = jsonArrayResult.get(completedIterator.next());
                                JsonElement orderElement = lessonElement.getAsJsonObject().get("order");
                                int order = orderElement.getAsInt();
                                if (!localOrder.contains(order)) {
                                    store.dispatch(new ProgressAction.LessonFinished(order));
                                }

                                // Example: with local {1, 3} and server-completed orders 2 and 3,
                                // only LessonFinished(2) is dispatched, leaving localOrder {1, 3,
                                // 2}.
                                localOrder = SetsKt.plus(localOrder, Integer.valueOf(order));
                            }

                            // send all known finished lessons back to the server
                            Iterator finishedIterator = localOrder.iterator();
                            // Every order in the merged set is sent with one request per lesson,
                            // including orders the server already reported.
                            while (finishedIterator.hasNext()) {
                                int lessonOrder = ((Number) finishedIterator.next()).intValue();
                                ApiManager.INSTANCE.requestSetLessonCompleted(lessonOrder);

                            }
                        }
                    }

                }
            });
        }
    }
}
