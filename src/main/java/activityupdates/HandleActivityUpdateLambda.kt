package activityupdates

import android.content.BroadcastReceiver
import pl.teldabex.ikolx.data.tracking.activity.receiver.ActivityUpdatesReceiver
import com.google.android.gms.location.ActivityTransitionEvent

// Hands a received activity update to the use case, then finishes the pending broadcast
class HandleActivityUpdateLambda(
    private val event: ActivityTransitionEvent?,
    private val activityReceiver: ActivityUpdatesReceiver,
    private val pendingResult: BroadcastReceiver.PendingResult
) {
    suspend fun handle() {
        try {
            activityReceiver.motionScheduler.checkLocation(event!!)
        } finally {
            // Finished only after the suspend use case returns (or fails), so the broadcast stays
            // pending until the update has been handled.
            pendingResult.finish()
        }
    }
}
