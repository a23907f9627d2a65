/*
 * Responds to ACTION_MY_PACKAGE_REPLACED, which the system sends to the app after it has been
 * updated, by launching PackageChangeJob. The job gets the tracking start use case, the
 * auto-update frame sender and the status use case. The fields are filled in one call to
 * injectPackageChangeReceiver, run once per instance under the volatile flag and lock. Other
 * actions fall through to Unit with no async work.
 */
package pl.teldabex.ikolx.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.config2.StartTrackingUseCase
import app.frame.upload.AutoUpdateFrameSender
import app.startup.AppComponent
import app.tracking.receiver.PackageChangeJob
import app.tracking.receiver.PackageChangedEntryPoint
import app.util.StatusUseCase
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PackageChangeReceiver : BroadcastReceiver() {

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var statusUseCase: StatusUseCase

    @Inject
    lateinit var autoUpdateFrameSender: AutoUpdateFrameSender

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
                        BroadcastReceiverComponentManager.generatedComponent(context) as PackageChangedEntryPoint
                    (appComponent as AppComponent)
                        .injectPackageChangeReceiver(this)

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
            // Only this action is matched, so updates of other packages never reach the job.
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                val result = goAsync()
                // The job is built per broadcast from the current field values and runs in
                // applicationScope, so it is not bound to this receiver's lifetime.
                applicationScope.launch { PackageChangeJob(startTrackingUseCase, autoUpdateFrameSender, statusUseCase).doWork(result) }
            }

            else -> Unit
        }
    }
}
