/*
 * Supplies a value on demand, for example as a lazy initializer. kind picks the action and target
 * holds the object it acts on. Kind 0 builds the broadcast PendingIntent for
 * ActivityRecognitionManager, kind 1 reports an activity as fully drawn, kind 2 cancels a producer
 * scope, and every other kind returns a fragment's parent.
 */
package app.activity

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import pl.teldabex.ikolx.data.tracking.activity.receiver.ActivityUpdatesReceiver

// Several independent callbacks share this class; [kind] selects which one runs.
class SwitchedSupplier(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> {
            val manager = target as ActivityRecognitionManager
            val context = manager.context
            val intent = Intent(context, ActivityUpdatesReceiver::class.java).apply {
                action = "pl.teldabex.ikolx.data.tracking.activity.receiver.action.ACTIVITY_UPDATE"
            }
            // Request code 0 with FLAG_UPDATE_CURRENT keeps one matching PendingIntent and
            // refreshes its extras. Android 12 and later require an explicit mutability flag.
            PendingIntent.getBroadcast(
                context,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else PendingIntent.FLAG_UPDATE_CURRENT,
            )!!
        }

        1 -> {
            (target as ComponentActivity).reportFullyDrawn()
            null
        }
        2 -> (target as ProducerScope<*>).cancel()
        // requireParentFragment throws IllegalStateException when the fragment is not nested in
        // another fragment.
        3 -> (target as Fragment).requireParentFragment()
        4 -> (target as Fragment).requireParentFragment()
        else -> (target as Fragment).requireParentFragment()
    }
}
