/*
 * Sends one analytics event through the application's shared tracker, resolving category and
 * action from string resource ids.
 */
package cz.melleren.android.speakasap

import android.app.Activity

import com.google.android.gms.analytics.HitBuilders

fun sendTrackerAction(activity: Activity, category: Int, action: Int) {
    (activity.application as TheoryApp).tracker.send(
            HitBuilders.EventBuilder()
                    .setCategory(activity.getString(category))
                    .setAction(activity.getString(action))
                    .build()
    )
}
