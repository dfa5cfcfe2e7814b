/*
 * Dispatches actions straight to the store and checks each part of its state: the authentication
 * flags, the set of finished lessons and the profile.
 */
package cz.melleren.android.speakasap.redux

import cz.melleren.android.speakasap.redux.authentication.AuthenticationActions
import cz.melleren.android.speakasap.redux.profile.ProfileAction
import cz.melleren.android.speakasap.redux.profile.ProfileState
import cz.melleren.android.speakasap.redux.progress.ProgressAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val store = StoreKt.getStore()

    @Test
    fun authenticationFlagsFollowTheirActions() {
        // The two flags are separate: dispatching Updating leaves authenticated as Authenticated
        // set it.
        store.dispatch(AuthenticationActions.Authenticated())
        store.dispatch(AuthenticationActions.Updating())
        assertEquals(true, store.state.authenticationState.authenticated)
        assertEquals(true, store.state.authenticationState.updating)

        store.dispatch(AuthenticationActions.NotAuthenticated())
        store.dispatch(AuthenticationActions.Updated())
        assertEquals(false, store.state.authenticationState.authenticated)
        assertEquals(false, store.state.authenticationState.updating)
    }

    @Test
    fun finishedLessonsAreAddedOnceAndReset() {
        // Finished lessons form a set, so finishing lesson 3 twice keeps a single 3, giving {3,
        // 5}.
        store.dispatch(ProgressAction.LessonFinished(3))
        store.dispatch(ProgressAction.LessonFinished(3))
        store.dispatch(ProgressAction.LessonFinished(5))
        assertEquals(setOf(3, 5), store.state.progressState.finishedLessons)

        store.dispatch(ProgressAction.ResetProgress())
        assertEquals(emptySet<Int>(), store.state.progressState.finishedLessons)
    }

    @Test
    fun profileIsSetAndResetToTheGuest() {
        store.dispatch(ProfileAction.SetProfile(ProfileState("anna@example.com", "Анна", "http://host/a.png")))
        assertEquals(ProfileState("anna@example.com", "Анна", "http://host/a.png"), store.state.profileState)

        // Resetting gives the guest profile, not an empty one.
        store.dispatch(ProfileAction.ResetProfile())
        assertEquals(ProfileState("Гость", "", ""), store.state.profileState)
    }
}
