/*
 * Turns tracking back on when the app-defined ENABLE_TRACKING action arrives. It first removes a
 * notification posted with a null tag and id 7375, then defers to EnableTrackingJob. That job gets
 * the configuration repository, the tracking start use case, the work scheduler and the data store
 * repository. The five fields come from injectEnableTrackingReceiver on the component, guarded by
 * the same once-only flag as the other receivers. The job runs in applicationScope under the
 * PendingResult from goAsync.
 */
package pl.teldabex.ikolx.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import configuration.ConfigurationRepository
import app.config2.StartTrackingUseCase
import app.datastore.DataStoreRepository
import app.notification.NotificationManagerWrapper
import app.startup.AppComponent
import app.tracking.receiver.EnableTrackingEntryPoint
import app.tracking.receiver.EnableTrackingJob
import app.work.WorkScheduler
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EnableTrackingReceiver : BroadcastReceiver() {

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var dataStoreRepository: DataStoreRepository

    @Inject
    lateinit var startTrackingUseCase: StartTrackingUseCase

    @Inject
    lateinit var workScheduler: WorkScheduler

    @Inject
    lateinit var configurationRepository: ConfigurationRepository

    @Volatile
    var initialized = false
    val lock = Any()

    // Injects the dependencies once per receiver instance (double-checked locking).
    fun inject(context: Context?, intent: Intent?) {
        if (!initialized) {
            synchronized(lock) {
                if (!initialized) {
                    val appComponent =
                        BroadcastReceiverComponentManager.generatedComponent(context) as EnableTrackingEntryPoint

                    (appComponent as AppComponent)
                        .injectEnableTrackingReceiver(this)

                    initialized = true
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        inject(context, intent)

        context ?: return
        intent ?: return

        when (intent.action) {
            "pl.teldabex.ikolx.data.tracking.broadcast.receiver.action.ENABLE_TRACKING" -> {
                // The cancel runs on the receiver's thread before goAsync, so the notification is
                // already gone even if the job later fails; NotificationManager matches both tag
                // and id, so the null tag must match how it was posted.
                NotificationManagerWrapper(context).notificationManager.cancel(null, 7375)

                val result = goAsync()
                applicationScope.launch { EnableTrackingJob(configurationRepository, startTrackingUseCase, workScheduler, dataStoreRepository).doWork(result) }
            }

            else -> Unit
        }
    }
}
