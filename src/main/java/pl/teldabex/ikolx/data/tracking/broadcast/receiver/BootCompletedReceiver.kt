/*
 * Starts work after the device boots: on any of three boot actions it launches BootCompletedJob
 * with the tracking start use case, the PnaFrameSender and the status use case. Unlike the
 * hand-assigned receivers, the four fields are filled by the component's
 * injectBootCompletedReceiver call, so which fields get set is defined by that generated method.
 * onReceive injects, drops null input, then passes the goAsync pending result to the job running
 * in applicationScope.
 */
package pl.teldabex.ikolx.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.config2.StartTrackingUseCase
import app.frame.upload.PnaFrameSender
import app.startup.AppComponent
import app.tracking.receiver.BootCompletedEntryPoint
import app.tracking.receiver.BootCompletedJob
import app.util.StatusUseCase
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BootCompletedReceiver : BroadcastReceiver() {

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var statusUseCase: StatusUseCase

    @Inject
    lateinit var pnaFrameSender: PnaFrameSender

    @Inject
    lateinit var startTrackingUseCase: StartTrackingUseCase

    @Volatile
    var initialized = false
    val lock = Any()

    // Injects the dependencies once per receiver instance (double-checked locking).
    fun inject(context: Context?, intent: Intent?) {
        if (!initialized) {
            synchronized(lock) {
                if (!initialized) {
                    val appComponent =
                        BroadcastReceiverComponentManager.generatedComponent(context) as BootCompletedEntryPoint
                    (appComponent as AppComponent)
                        .injectBootCompletedReceiver(this)

                    initialized = true
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Injection happens before the null checks, so the fields are set even for a broadcast
        // that is then dropped.
        inject(context, intent)

        context ?: return
        intent ?: return

        when (intent.action) {
            // Intent.ACTION_BOOT_COMPLETED and the two literal QUICKBOOT_POWERON strings share one
            // branch, so each of them starts the same job with the same arguments.
            Intent.ACTION_BOOT_COMPLETED,
            "android.intent.action.QUICKBOOT_POWERON",
            "com.htc.intent.action.QUICKBOOT_POWERON" -> {
                val result = goAsync()
                applicationScope.launch { BootCompletedJob(startTrackingUseCase, pnaFrameSender, statusUseCase).doWork(result) }
            }

            else -> Unit
        }
    }
}
