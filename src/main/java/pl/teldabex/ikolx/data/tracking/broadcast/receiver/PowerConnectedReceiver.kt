/*
 * Starts PowerConnectedJob with a DiagnosticsFrameSender whenever ACTION_POWER_CONNECTED arrives.
 * inject reads applicationScope from its provider and gets the sender from
 * createDiagnosticsFrameSender, under the double-checked flag, before onReceive uses either of
 * them. The job runs in applicationScope once goAsync has produced the pending result.
 */
package pl.teldabex.ikolx.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.frame.upload.DiagnosticsFrameSender
import app.startup.AppComponent
import app.tracking.receiver.PowerConnectedEntryPoint
import app.tracking.receiver.PowerConnectedJob
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PowerConnectedReceiver : BroadcastReceiver() {

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var diagnosticsFrameSender: DiagnosticsFrameSender

    /**
     * The unlocked read in inject relies on this field being volatile: the write at the end of
     * inject makes both field assignments visible to any thread that then reads true.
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
                        BroadcastReceiverComponentManager.generatedComponent(context) as PowerConnectedEntryPoint

                    (appComponent as AppComponent).apply {
                        this@PowerConnectedReceiver.applicationScope = applicationScopeProvider.get()
                        this@PowerConnectedReceiver.diagnosticsFrameSender = createDiagnosticsFrameSender()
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
            // Matching is on the action string alone; no extras are read from the intent.
            Intent.ACTION_POWER_CONNECTED -> {
                val result = goAsync()
                applicationScope.launch { PowerConnectedJob(diagnosticsFrameSender).doWork(result) }
            }

            else -> Unit
        }
    }
}
