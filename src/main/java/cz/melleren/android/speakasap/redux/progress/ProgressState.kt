/*
 * Holds finished lessons (entries may be null), taken by default from
 * UserManager.INSTANCE.progress.
 */
package cz.melleren.android.speakasap.redux.progress

import cz.melleren.android.speakasap.utils.UserManager

data class ProgressState(
    val finishedLessons: Set<Int?> = UserManager.INSTANCE.progress
)
