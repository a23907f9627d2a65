package pl.teldabex.ikolx.stub

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import java.util.Collections

/**
 * Stand-in for Play services' activity recognition, for runs and tests under Robolectric (registered in
 * robolectric.properties): ActivityRecognition hands out a client that keeps, for each pending intent transition
 * updates were requested with, the transitions asked for (a new request with the same pending intent replaces the
 * earlier one); [deliverTransition] sends an ActivityTransitionResult, with the extra the real service puts in,
 * through those that asked for the transition. The rest of the library is the real one.
 */
@Implements(ActivityRecognition::class)
class ShadowActivityRecognition {
    companion object {
        /** The pending intents transition updates are requested with, each with the transitions it asked for. */
        @JvmStatic
        val updates: MutableMap<PendingIntent, List<ActivityTransition>> = Collections.synchronizedMap(LinkedHashMap())

        @JvmStatic
        @Implementation
        fun getClient(context: Context): ActivityRecognitionClient =
            ShadowLocationServices.client(ActivityRecognitionClient::class.java) { name, args ->
                when (name) {
                    "requestActivityTransitionUpdates" ->
                        updates[args[1] as PendingIntent] = (args[0] as ActivityTransitionRequest).transitions()
                    "removeActivityTransitionUpdates" -> updates.remove(args[0])
                }
                Tasks.forResult<Void>(null)
            }

        /** The request's transitions (the library keeps them in a field with no public getter). */
        private fun ActivityTransitionRequest.transitions(): List<ActivityTransition> =
            javaClass.declaredFields.filter { List::class.java.isAssignableFrom(it.type) }.flatMap { field ->
                field.isAccessible = true
                (field.get(this) as List<*>?).orEmpty().filterIsInstance<ActivityTransition>()
            }

        /**
         * An activity transition ([type] as DetectedActivity, [transition] 0 enter, 1 exit) happening now, delivered
         * to each request that asked for it; returns how many did.
         */
        @JvmStatic
        fun deliverTransition(context: Context, type: Int, transition: Int): Int {
            val result = ActivityTransitionResult(listOf(ActivityTransitionEvent(type, transition, SystemClock.elapsedRealtimeNanos())))
            val asked = synchronized(updates) {
                updates.filterValues { transitions -> transitions.any { it.activityType == type && it.transitionType == transition } }.keys
            }
            asked.forEach { pendingIntent ->
                val extras = Intent()
                SafeParcelableSerializer.serializeToIntentExtra(
                    result, extras, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT"
                )
                pendingIntent.send(context, 0, extras)
            }
            return asked.size
        }

        @JvmStatic
        @Resetter
        fun reset() = updates.clear()
    }
}
