/*
 * Looks up the system NotificationManager once, at construction, and holds it for callers.
 */
package app.notification

import android.app.NotificationManager
import android.content.Context

/** The system's notification manager. */
class NotificationManagerWrapper(context: Context) {
    val notificationManager: NotificationManager = context.getSystemService(NotificationManager::class.java)
}
