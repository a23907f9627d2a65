/*
 * Watches for power save mode changes and launches PowerSaveModeChangedHandler with a
 * DiagnosticsFrameSender for each one. Three actions are accepted and treated the same: the
 * platform's PowerManager.ACTION_POWER_SAVE_MODE_CHANGED and the two action strings kept in the
 * companion object. Dependencies are set by hand in inject from the component's provider and
 * createDiagnosticsFrameSender. The handler runs in applicationScope with the PendingResult from
 * goAsync.
 */
package pl.teldabex.ikolx.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import app.frame.upload.DiagnosticsFrameSender
import app.startup.AppComponent
import app.tracking.receiver.PowerSaveModeChangedEntryPoint
import app.tracking.receiver.PowerSaveModeChangedHandler
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PowerSaveModeChangedReceiver : BroadcastReceiver() {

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
                        BroadcastReceiverComponentManager.generatedComponent(context) as PowerSaveModeChangedEntryPoint

                    (appComponent as AppComponent).apply {
                        this@PowerSaveModeChangedReceiver.applicationScope = applicationScopeProvider.get()
                        this@PowerSaveModeChangedReceiver.diagnosticsFrameSender = createDiagnosticsFrameSender()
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
            // No extra is read from the intent, so the handler receives only the sender and the
            // pending result, not the new mode.
            PowerManager.ACTION_POWER_SAVE_MODE_CHANGED,
            HUAWEI_POWER_MODE_CHANGED_ACTION,
            XIAOMI_POWER_SAVE_MODE_CHANGED_ACTION -> {
                val result = goAsync()
                applicationScope.launch { PowerSaveModeChangedHandler(diagnosticsFrameSender).doWork(result) }
            }

            else -> Unit
        }
    }

    /**
     * The accepted non-platform action strings; adding one here has no effect until it is also
     * listed in the when branch above.
     */
    companion object {
        private const val HUAWEI_POWER_MODE_CHANGED_ACTION =
            "huawei.intent.action.POWER_MODE_CHANGED_ACTION"
        private const val XIAOMI_POWER_SAVE_MODE_CHANGED_ACTION =
            "miui.intent.action.POWER_SAVE_MODE_CHANGED"
    }
}
