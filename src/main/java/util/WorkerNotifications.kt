/*
 * Supplies the channel id and small icon for the workers' foreground notifications. On Android O
 * and later, asking for the id first creates a low-importance channel with that id, titled from
 * resources, so a notification built with the id has a channel to post to.
 */
package util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.work.ListenableWorker
import pl.teldabex.ikolx.R

/** The notification channel and icon of the workers' foreground notifications. */
object WorkerNotifications {
    private const val CHANNEL_ID = "tracking"

    fun channelId(worker: ListenableWorker): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val context = worker.applicationContext
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.tracking_notification_title), NotificationManager.IMPORTANCE_LOW)
            )
        }
        return CHANNEL_ID
    }

    fun smallIcon(worker: ListenableWorker): Int = R.drawable.ic_kolx_logo
}
