/*
 * Runs a heartbeat as a WorkManager coroutine job. doWork leaves a Crashlytics breadcrumb and
 * delegates to sendHeartbeat on the IO dispatcher, returning whatever Result that produces.
 * getForegroundInfo supplies the ongoing low-priority notification that WorkManager shows when the
 * job runs as foreground work. WorkManager supplies the context and parameters through assisted
 * injection, while the repository and diagnostics sender come from Hilt.
 */
package pl.teldabex.ikolx.data.work.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import androidx.hilt.work.HiltWorker
import pl.teldabex.ikolx.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.datastore.DataStoreRepository
import app.frame.upload.DiagnosticsFrameSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.WorkerNotifications

/**
 * @constructor Creates an instance of [HeartbeatWorker].
 * @param context The application context.
 * @param params The worker parameters.
 */
@HiltWorker
class HeartbeatWorker @AssistedInject constructor(
    @Assisted val context: Context,
    @Assisted params: WorkerParameters,
    val dataStoreRepository: DataStoreRepository,
    val diagnosticsFrameSender: DiagnosticsFrameSender
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // The message goes into the Crashlytics log, so a later crash report shows that this
        // worker ran.
        FirebaseCrashlytics.getInstance().log("HeartbeatWorker")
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
        // The ForegroundInfo constructor that takes a service type is used from Android 10 (Q) on
        // and declares the work as data sync. Older versions take only the id and the
        // notification, and 3424 is the notification id in both branches.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(3424, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(3424, notification)
        }
    }
}
