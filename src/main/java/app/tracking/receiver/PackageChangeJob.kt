/*
 * When a package changes, restarts tracking and sends an auto-update frame, but only for the
 * Active auth step. Other steps finish the pending result at once.
 */
package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import app.tracking.AuthStep
import app.config2.StartTrackingUseCase
import app.frame.upload.AutoUpdateFrameSender
import app.util.StatusUseCase
import javax.inject.Inject

class PackageChangeJob @Inject constructor(
    private val startTrackingUseCase: StartTrackingUseCase,
    private val autoUpdateFrameSender: AutoUpdateFrameSender,
    private val statusUseCase: StatusUseCase
) {
    suspend fun doWork(
        pendingResult: PendingResult
    ) {

        val authStep = statusUseCase.getStatus()
        if (authStep != AuthStep.Active)
            return pendingResult.finish()

        // Tracking is started before the frame is sent, the same order the boot job uses.
        startTrackingUseCase.invoke()
        autoUpdateFrameSender.sendAutoUpdate()
        pendingResult.finish()
    }
}
