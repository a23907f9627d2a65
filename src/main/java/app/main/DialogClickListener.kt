/*
 * Handles a dialog button press in one of two ways chosen by kind: 0 finishes the activity, and
 * any other value broadcasts a tracking-enable request.
 */
package app.main

import android.content.DialogInterface
import android.content.Intent
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.EnableTrackingReceiver
import pl.teldabex.ikolx.presentation.main.MainActivity

class DialogClickListener(
    private val activity: MainActivity,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            else -> {
                // The intent names the receiver class and sets the action, so it is delivered to
                // that receiver; the pressed button is ignored.
                val enableTrackingIntent =
                    Intent(activity, EnableTrackingReceiver::class.java).apply {
                        action = "pl.teldabex.ikolx.data.tracking.broadcast.receiver.action.ENABLE_TRACKING"
                    }
                activity.sendBroadcast(enableTrackingIntent)
            }
        }
    }
}
