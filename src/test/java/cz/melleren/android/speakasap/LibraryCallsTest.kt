/*
 * Checks two helpers that rest on libraries. The circle transformation crops a bitmap to a square
 * the size of its shorter edge. The container hands the store's state to a connected component,
 * first at once and then after each dispatched action.
 */
package cz.melleren.android.speakasap

import android.graphics.Bitmap
import cz.melleren.android.speakasap.redux.Component
import cz.melleren.android.speakasap.redux.State
import cz.melleren.android.speakasap.redux.StoreKt
import cz.melleren.android.speakasap.redux.containers.MainActivityContainer
import cz.melleren.android.speakasap.redux.progress.ProgressAction
import cz.melleren.android.speakasap.utils.CircleImageTransformation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class LibraryCallsTest {

    @Test
    fun theCircleTransformationCropsToTheShorterEdge() {
        // A 300×200 bitmap must give a 200×200 result, and transform recycles the source.
        val source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
        val circle = CircleImageTransformation().transform(source)

        assertEquals(200, circle.width)
        assertEquals(200, circle.height)
        assertTrue(source.isRecycled)
    }

    @Test
    fun theMainActivityContainerHandsTheStateToItsComponent() {
        // The list is synchronized because later states may be added off the test thread while
        // waitFor reads it.
        val received = Collections.synchronizedList(ArrayList<State>())
        val container = MainActivityContainer()
        // Connecting hands over the current store state straight away, so exactly one state is
        // present before any dispatch.
        container.connect(Component<State> { _, newProps -> received.add(newProps) })
        assertEquals(StoreKt.getStore().state, received.single())

        // The state may arrive later, so waitFor polls until the finished lessons are exactly {6}.
        container.dispatch(ProgressAction.LessonFinished(6))
        waitFor { received.last().progressState.finishedLessons == setOf(6) }
        container.disconnect()
    }
}
