/*
 * Runs a data sync as a WorkManager coroutine job. doWork records a Crashlytics breadcrumb and
 * returns the Result of syncData, which runs on the IO dispatcher. Hilt injects the
 * FrameRepositoryImpl, and WorkManager supplies the context and parameters. getForegroundInfo
 * builds the ongoing low-priority tracking notification that WorkManager shows if the job runs in
 * the foreground.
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
import coroutines.FrameRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.WorkerNotifications

/**
 * @constructor Creates an instance of [SyncDataWorker].
 * @param context The application context.
 * @param params The worker parameters.
 */
@HiltWorker
class SyncDataWorker @AssistedInject constructor(
    @Assisted val context: Context,
    @Assisted params: WorkerParameters,
    val frameRepository: FrameRepositoryImpl
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // The breadcrumb goes into the Crashlytics log, so a later crash report shows that this
        // worker ran.
        FirebaseCrashlytics.getInstance().log("SyncDataWorker")
        return withContext(Dispatchers.IO) {
            syncData(this@SyncDataWorker)
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = NotificationCompat.Builder(context, WorkerNotifications.channelId(this))
            .setSmallIcon(WorkerNotifications.smallIcon(this))
            .setContentTitle(context.getString(R.string.tracking_notification_title))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
        // On Android 10 (Q) and later, the data sync service type is declared. Earlier versions
        // use the two-argument constructor, and 9675 is the notification id in both branches.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(9675, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(9675, notification)
        }
    }
}
