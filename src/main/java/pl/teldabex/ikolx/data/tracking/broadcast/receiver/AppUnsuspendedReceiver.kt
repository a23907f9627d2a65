/*
 * Mirrors the suspended case for the opposite event: when the system sends
 * ACTION_MY_PACKAGE_UNSUSPENDED, AppUnsuspendedJob runs with the data store repository and the
 * diagnostics frame sender. Dependencies are pulled from the Hilt component by hand inside inject
 * rather than by member injection, and they must be set before onReceive builds the job. The work
 * runs in applicationScope after onReceive has returned, kept open by the PendingResult that
 * goAsync gives back.
 */
package pl.teldabex.ikolx.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.datastore.DataStoreRepository
import app.frame.upload.DiagnosticsFrameSender
import app.startup.AppComponent
import app.tracking.receiver.AppUnsuspendedEntryPoint
import app.tracking.receiver.AppUnsuspendedJob
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppUnsuspendedReceiver : BroadcastReceiver() {

    @Inject
    lateinit var dataStoreRepository: DataStoreRepository

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var diagnosticsFrameSender: DiagnosticsFrameSender

    @Volatile
    var initialized = false
    val lock = Any()

    // Injects the dependencies once per receiver instance (double-checked locking).
    fun inject(context: Context?, intent: Intent?) {
        if (!initialized) {
            synchronized(lock) {
                if (!initialized) {
                    val appComponent =
                        BroadcastReceiverComponentManager.generatedComponent(context) as AppUnsuspendedEntryPoint
                    (appComponent as AppComponent).apply {
                        this@AppUnsuspendedReceiver.dataStoreRepository = dataStoreRepositoryProvider.get()
                        this@AppUnsuspendedReceiver.applicationScope = applicationScopeProvider.get()
                        this@AppUnsuspendedReceiver.diagnosticsFrameSender = createDiagnosticsFrameSender()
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

        // Any other action is ignored without calling goAsync, so the broadcast is finished as
        // soon as onReceive returns.
        when (intent.action) {
            Intent.ACTION_MY_PACKAGE_UNSUSPENDED -> {
                val result = goAsync()
                applicationScope.launch { AppUnsuspendedJob(dataStoreRepository, diagnosticsFrameSender).doWork(result) }
            }

            else -> Unit
        }
    }
}
