/*
 * Counterpart to the power-connected receiver for ACTION_POWER_DISCONNECTED, launching
 * PowerDisconnectedJob with a DiagnosticsFrameSender. The two fields are assigned by hand from the
 * component inside inject: applicationScope through its provider and the sender through
 * createDiagnosticsFrameSender. onReceive always injects first and returns early on a null context
 * or intent. For the one matching action it passes the goAsync pending result to the job in
 * applicationScope.
 */
package pl.teldabex.ikolx.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.frame.upload.DiagnosticsFrameSender
import app.startup.AppComponent
import app.tracking.receiver.PowerDisconnectedEntryPoint
import app.tracking.receiver.PowerDisconnectedJob
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PowerDisconnectedReceiver : BroadcastReceiver() {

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
                        BroadcastReceiverComponentManager.generatedComponent(context) as PowerDisconnectedEntryPoint

                    (appComponent as AppComponent).apply {
                        this@PowerDisconnectedReceiver.applicationScope = applicationScopeProvider.get()
                        this@PowerDisconnectedReceiver.diagnosticsFrameSender = createDiagnosticsFrameSender()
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
            Intent.ACTION_POWER_DISCONNECTED -> {
                val result = goAsync()
                applicationScope.launch { PowerDisconnectedJob(diagnosticsFrameSender).doWork(result) }
            }

            else -> Unit
        }
    }
}
