/*
 * Fetches a location as a WorkManager coroutine job. doWork switches to the IO dispatcher and
 * returns the Result of fetchLocation for this worker. Hilt injects locationSource and
 * handleNewLocationUseCase, while the context and parameters come from WorkManager.
 * getForegroundInfo provides the ongoing low-priority notification, with its location title, that
 * is used when the job runs in the foreground.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tracking.HandleNewLocationUseCase
import app.location.source.LocationSource
import util.WorkerNotifications

/**
 * @constructor Creates a [LocationWorker] instance.
 *
 * @param context The application context.
 * @param workerParams The parameters for the worker.
 */
@HiltWorker
class LocationWorker @AssistedInject constructor(
    @Assisted val context: Context,
    @Assisted val workerParams: WorkerParameters,
    val locationSource: LocationSource,
    val handleNewLocationUseCase: HandleNewLocationUseCase
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // The work runs on the IO dispatcher, so fetchLocation may block on I/O without holding
        // WorkManager's default coroutine thread.
        return withContext(Dispatchers.IO) {
            fetchLocation(this@LocationWorker)
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = NotificationCompat.Builder(context, WorkerNotifications.channelId(this))
            .setSmallIcon(WorkerNotifications.smallIcon(this))
            .setContentTitle(context.getString(R.string.tracking_notification_location_title))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
        // From Android 10 (Q) on, the foreground service type is declared as location. Older
        // versions use the constructor that takes only the id and the notification, and both
        // branches use the notification id 562.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(562, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            ForegroundInfo(562, notification)
        }
    }
}
