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
import di.AppContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tracking.HandleNewLocationUseCase
import tracking.LocationSource
import util.WorkerNotifications

/**
 * @constructor Creates a [LocationWorker] instance.
 *
 * @param context The application context.
 * @param workerParams The parameters for the worker.
 */
class LocationWorker(
    val context: Context,
    val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    lateinit var locationSource: LocationSource
    lateinit var handleNewLocationUseCase: HandleNewLocationUseCase

    override suspend fun doWork(): Result {
        // Both fields are set from AppContainer before fetchLocation reads them through this
        // worker.
        val appContainer = AppContainer.get(context)
        locationSource = appContainer.locationSource
        handleNewLocationUseCase = appContainer.handleNewLocationUseCase
        // fetchLocation runs on the IO dispatcher and its Result is returned unchanged.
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
        // The location service type is passed only from API 29 (Q), where this constructor is
        // available.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Id 562 is unique among the workers, so this notification does not replace the
            // heartbeat or sync one.
            ForegroundInfo(562, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            ForegroundInfo(562, notification)
        }
    }
}
