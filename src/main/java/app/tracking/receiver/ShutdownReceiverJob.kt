/*
 * On shutdown, sends a power-off frame only when the auth step is Active. The pending result is
 * finished in every case.
 */
package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import app.tracking.AuthStep
import app.frame.upload.PowerOffFrameSender
import app.util.StatusUseCase
import javax.inject.Inject

class ShutdownReceiverJob @Inject constructor(
    private val powerOffFrameSender: PowerOffFrameSender,
    private val statusUseCase: StatusUseCase
) {
    suspend fun doWork(
        pendingResult: PendingResult
    ) {
        val authStep = statusUseCase.getStatus()
        // Here the inactive case falls through instead of returning early, so the single finish()
        // below covers both paths.
        if (authStep == AuthStep.Active) {
            powerOffFrameSender.sendPowerOffFrame()
        }

        pendingResult.finish()
    }
}
