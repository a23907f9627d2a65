/*
 * Reacts to the system broadcast sent when this app's package is suspended by handing the work to
 * AppSuspendedJob. onReceive first fills the three injected fields through inject, then checks its
 * inputs. Only for ACTION_MY_PACKAGE_SUSPENDED does it call goAsync and launch the job in
 * applicationScope with the repository, the frame sender and the pending result. The shared state
 * is the injected fields plus the initialized flag, which must be true before any field is read.
 */
package pl.teldabex.ikolx.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.datastore.DataStoreRepository
import app.frame.upload.DiagnosticsFrameSender
import app.startup.AppComponent
import app.tracking.receiver.AppSuspendedEntryPoint
import app.tracking.receiver.AppSuspendedJob
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppSuspendedReceiver : BroadcastReceiver() {

    @Inject
    lateinit var dataStoreRepository: DataStoreRepository

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var diagnosticsFrameSender: DiagnosticsFrameSender

    /**
     * Volatile so that a thread which sees true also sees the three field writes made before it in
     * inject; lock is the monitor for the second check.
     */
    @Volatile
    var initialized = false
    val lock = Any()

    // Injects the dependencies once per receiver instance (double-checked locking).
    fun inject(context: Context?, intent: Intent?) {
        if (!initialized) {
            synchronized(lock) {
                if (!initialized) {
                    val appComponent =
                        BroadcastReceiverComponentManager.generatedComponent(context) as AppSuspendedEntryPoint
                    (appComponent as AppComponent).apply {
                        this@AppSuspendedReceiver.dataStoreRepository = dataStoreRepositoryProvider.get()
                        this@AppSuspendedReceiver.applicationScope = applicationScopeProvider.get()
                        this@AppSuspendedReceiver.diagnosticsFrameSender = createDiagnosticsFrameSender()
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
            Intent.ACTION_MY_PACKAGE_SUSPENDED -> {
                val result = goAsync()
                applicationScope.launch { AppSuspendedJob(dataStoreRepository, diagnosticsFrameSender).doWork(result) }
            }

            else -> Unit
        }
    }
}
