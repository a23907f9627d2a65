package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import app.tracking.AuthStep
import app.frame.upload.PowerOffFrameSender as SendGtpnfMessageUseCase
import app.util.StatusUseCase
import javax.inject.Inject

class ShutdownReceiverJob @Inject constructor(
    private val sendGtpnfMessageUseCase: SendGtpnfMessageUseCase,
    private val statusUseCase: StatusUseCase
) {
    suspend fun doWork(
        pendingResult: PendingResult
    ) {
        // Only an Active status sends the frame; finish() runs either way, releasing the
        // broadcast's pending result.
        val authStep = statusUseCase.getStatus()
        if (authStep == AuthStep.Active) {
            sendGtpnfMessageUseCase.sendPowerOffFrame()
        }

        pendingResult.finish()
    }
}
