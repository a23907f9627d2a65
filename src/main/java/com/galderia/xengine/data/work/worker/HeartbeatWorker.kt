package com.galderia.xengine.data.work.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.galderia.xengine.R
import crash.CrashReporter
import data.TrackingSettings
import di.AppContainer
import heartbeat.HeartbeatRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import session.SessionStore
import util.WorkerNotifications

/**
 * @constructor Creates an instance of [HeartbeatWorker].
 * @param context The application context.
 * @param params The worker parameters.
 */
class HeartbeatWorker(
    val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    lateinit var trackingSettings: TrackingSettings
    lateinit var sessionStore: SessionStore
    lateinit var heartbeatRepository: HeartbeatRepository

    override suspend fun doWork(): Result {
        CrashReporter.getInstance().log("HeartbeatWorker")
        // Dependencies are assigned before sendHeartbeat, which reads them through the worker
        // instance.
        val appContainer = AppContainer.get(context)
        heartbeatRepository = appContainer.heartbeatRepository
        trackingSettings = appContainer.trackingSettings
        sessionStore = appContainer.sessionStore
        // sendHeartbeat runs on the IO dispatcher, and its Result becomes the worker's result.
        return withContext(Dispatchers.IO) {
            sendHeartbeat(this@HeartbeatWorker)
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = NotificationCompat.Builder(context, WorkerNotifications.channelId(this))
            .setSmallIcon(WorkerNotifications.smallIcon(this))
            .setContentTitle(context.getString(R.string.tracking_notification_title))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
        // The three-argument ForegroundInfo with a service type is used only from API 29 (Q).
        // Older releases take the two-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Id 3424 differs from the ids used by LocationWorker (562) and SyncDataWorker (9675),
            // so their notifications can show side by side.
            ForegroundInfo(3424, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(3424, notification)
        }
    }
}
