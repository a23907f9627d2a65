/*
 * Queues a one-time data sync when the app-defined NETWORK_READY action is received, through
 * NetworkReadyJob and an EnqueueSyncDataOnceWorkerUseCase. inject takes applicationScope from its
 * provider and builds the use case around the component's WorkScheduler. Both happen inside the
 * double-checked block, so each runs at most once per receiver instance. onReceive then checks
 * context and intent and, for the matching action only, calls goAsync and launches the job in
 * applicationScope.
 */
package pl.teldabex.ikolx.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.network.EnqueueSyncDataOnceWorkerUseCase
import app.startup.AppComponent
import app.tracking.receiver.NetworkReadyEntryPoint
import app.tracking.receiver.NetworkReadyJob
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NetworkReadyReceiver : BroadcastReceiver() {

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var enqueueSyncDataOnceWorkerUseCase: EnqueueSyncDataOnceWorkerUseCase

    @Volatile
    var initialized = false
    val lock = Any()

    // Injects the dependencies once per receiver instance (double-checked locking).
    fun inject(context: Context?, intent: Intent?) {
        if (!initialized) {
            synchronized(lock) {
                if (!initialized) {
                    val appComponent =
                        BroadcastReceiverComponentManager.generatedComponent(context) as NetworkReadyEntryPoint

                    (appComponent as AppComponent).apply {
                        // Inside this apply the unqualified enqueueSyncDataOnceWorkerUseCase below
                        // resolves to the receiver's field only while AppComponent declares no
                        // member of that name; adding one would redirect the assignment or break
                        // compilation.
                        this@NetworkReadyReceiver.applicationScope = applicationScopeProvider.get()
                        // A new EnqueueSyncDataOnceWorkerUseCase is built for each receiver instance instead of being
                        // taken from the component.
                        enqueueSyncDataOnceWorkerUseCase =
                            EnqueueSyncDataOnceWorkerUseCase(workScheduler = workSchedulerProvider.get())
                    }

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
            "pl.teldabex.ikolx.data.tracking.broadcast.receiver.action.NETWORK_READY" -> {
                // The PendingResult from goAsync keeps the broadcast open after onReceive returns;
                // it is handed to the job rather than finished here.
                val result = goAsync()
                applicationScope.launch { NetworkReadyJob(enqueueSyncDataOnceWorkerUseCase).doWork(result) }
            }

            else -> Unit
        }
    }
}
