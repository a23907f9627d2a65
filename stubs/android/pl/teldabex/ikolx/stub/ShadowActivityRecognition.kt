package pl.teldabex.ikolx.stub

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import java.util.Collections

/**
 * Stand-in for Play services' activity recognition, for runs and tests under Robolectric (registered in
 * robolectric.properties): ActivityRecognition hands out a client that keeps the pending intents transition
 * updates were requested with; [deliverTransition] sends an ActivityTransitionResult through them with the extra
 * the real service puts in. The rest of the library is the real one.
 */
@Implements(ActivityRecognition::class)
class ShadowActivityRecognition {
    companion object {
        /** The pending intents transition updates are requested with. */
        @JvmStatic
        val updates: MutableList<PendingIntent> = Collections.synchronizedList(mutableListOf())

        @JvmStatic
        @Implementation
        fun getClient(context: Context): ActivityRecognitionClient =
            ShadowLocationServices.client(ActivityRecognitionClient::class.java) { name, args ->
                when (name) {
                    "requestActivityTransitionUpdates" -> updates.add(args[1] as PendingIntent)
                    "removeActivityTransitionUpdates" -> updates.remove(args[0])
                }
                Tasks.forResult<Void>(null)
            }

        /** An activity transition ([type] as DetectedActivity, [transition] 0 enter, 1 exit) happening now. */
        @JvmStatic
        fun deliverTransition(context: Context, type: Int, transition: Int) {
            val result = ActivityTransitionResult(listOf(ActivityTransitionEvent(type, transition, SystemClock.elapsedRealtimeNanos())))
            synchronized(updates) { updates.toList() }.forEach { pendingIntent ->
                val extras = Intent()
                SafeParcelableSerializer.serializeToIntentExtra(
                    result, extras, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT"
                )
                pendingIntent.send(context, 0, extras)
            }
        }

        @JvmStatic
        @Resetter
        fun reset() = updates.clear()
    }
}
