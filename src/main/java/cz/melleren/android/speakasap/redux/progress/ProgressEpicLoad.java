package cz.melleren.android.speakasap.redux.progress;

import b.c.b.d_2;
import b.c.b.e_2;
import b.c.b.j;
import b.d.a.g0.r;
import b.d.b.q;

import c.l;
import c.m.c0;
import c.p.d.i;

import cz.melleren.android.speakasap.redux.State;
import cz.melleren.android.speakasap.utils.ApiManager;

import d.f.c_2;

import e.m.o;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Function describing what will be done with middleware dispatcher actions
 */
final class ProgressEpicLoad<T, R> implements o<T, R> {
    final c_2 $store;

    ProgressEpicLoad(c_2 $store) {
        this.$store = $store;
    }

    @Override
    public Object call(Object action) {
        call((ProgressAction.LoadProgress) action);
        return l.a;
    }

    public final void call(ProgressAction.LoadProgress it) {
        // Without a token neither the download nor the upload runs.
        if (ApiManager.INSTANCE.getToken() != null) {
            ApiManager.INSTANCE.requestLessonsProgress(new r<q<String>>() {
                @Override
                public final void onCompleted(Exception e, q<String> response) {
                    if (null == e) {
                        i.a(response, "response");
                        if (response.b().a() == 200) {
                            // Snapshot of the finished lessons from before the merge; it is
                            // updated locally below and not read back from the store.
                            Set localOrder = ((State) ProgressEpicLoad.this.$store.a())
                                    .getProgressState().getFinishedLessons();
                            j jsonParser = new j();
                            d_2 jsonArrayResult = jsonParser.a(response.c()).c();

                            // indexes of lessons marked as completed on the server
                            Iterable<Integer> iterable = new c.r.d_2(0, jsonArrayResult.size() - 1);
                            ArrayList<Integer> completedIndexes = new ArrayList<>();

                            for (Integer index : iterable) {
                                e_2 lessonElement = jsonArrayResult.get(index);
                                i.a(lessonElement, "jsonArrayResult.get(it)");
                                // Every element must have a completed key; a missing key fails
                                // before any dispatch.
                                e_2 completedElement = lessonElement.d().a("completed");
                                i.a(completedElement, "jsonArrayResult.get(it).\u2026onObject.get(\"completed\")");
                                if (completedElement.a()) {
                                    completedIndexes.add(index);
                                }
                            }

                            Iterator<Integer> completedIterator = completedIndexes.iterator();

                            while(completedIterator.hasNext()) {
                                e_2 lessonElement = jsonArrayResult.get(completedIterator.next());
                                i.a(lessonElement, "jsonArrayResult.get(it)");
                                e_2 orderElement = lessonElement.d().a("order");
                                i.a(orderElement, "jsonArrayResult.get(it).asJsonObject.get(\"order\")");
                                int order = orderElement.b();
                                // Dispatches only orders not yet known locally, so the same lesson
                                // is not added twice.
                                if (!localOrder.contains(order)) {
                                    ProgressEpicLoad.this.$store.a(new ProgressAction.LessonFinished(order));
                                }

                                // Adds the order to the local copy so the upload below covers both
                                // server and local lessons.
                                localOrder = c0.a(localOrder, Integer.valueOf(order));
                            }

                            // send all known finished lessons back to the server
                            Iterator finishedIterator = localOrder.iterator();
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
