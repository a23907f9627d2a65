/*
 * Reacts to device shutdown: for Intent.ACTION_SHUTDOWN and two literal QUICKBOOT_POWEROFF actions
 * it launches ShutdownReceiverJob with the PowerOffFrameSender and StatusUseCase. The three fields
 * are filled by injectShutdownReceiver on the component, once per receiver instance under the
 * volatile flag and lock. The job runs in applicationScope after goAsync, and its PendingResult
 * keeps the broadcast open only until it is finished or the system's broadcast timeout is reached.
 */
package pl.teldabex.ikolx.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.frame.upload.PowerOffFrameSender
import app.startup.AppComponent
import app.tracking.receiver.ShutdownEntryPoint
import app.tracking.receiver.ShutdownReceiverJob
import app.util.StatusUseCase
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShutdownReceiver : BroadcastReceiver() {

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var statusUseCase: StatusUseCase

    @Inject
    lateinit var powerOffFrameSender: PowerOffFrameSender

    @Volatile
    var initialized = false
    val lock = Any()

    // Injects the dependencies once per receiver instance (double-checked locking).
    fun inject(context: Context?, intent: Intent?) {
        if (!initialized) {
            synchronized(lock) {
                if (!initialized) {
                    val appComponent =
                        BroadcastReceiverComponentManager.generatedComponent(context) as ShutdownEntryPoint
                    (appComponent as AppComponent).injectShutdownReceiver(this)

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
            Intent.ACTION_SHUTDOWN,
            "android.intent.action.QUICKBOOT_POWEROFF",
            "com.htc.intent.action.QUICKBOOT_POWEROFF" -> {
                // goAsync is called only inside this branch, so broadcasts with other actions
                // complete as soon as onReceive returns.
                val result = goAsync()
                applicationScope.launch { ShutdownReceiverJob(powerOffFrameSender, statusUseCase).doWork(result) }
            }

            else -> Unit
        }
    }
}
