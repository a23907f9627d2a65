/*
 * After boot, restarts tracking and sends a frame, but only when the status use case reports the
 * Active auth step. The pending result is finished on every path.
 */
package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import app.tracking.AuthStep
import app.config2.StartTrackingUseCase
import app.frame.upload.PnaFrameSender
import app.util.StatusUseCase
import javax.inject.Inject

class BootCompletedJob @Inject constructor(
    private val startTrackingUseCase: StartTrackingUseCase,
    private val pnaFrameSender: PnaFrameSender,
    private val statusUseCase: StatusUseCase
) {

    suspend fun doWork(
        pendingResult: PendingResult,
    ) {

        val authStep = statusUseCase.getStatus()
        // Any other step skips both tracking and the frame. Returning finish() ends the method in
        // a single statement.
        if (authStep != AuthStep.Active)
            return pendingResult.finish()

        startTrackingUseCase.invoke()

        // The frame is sent only after tracking has been started above.
        pnaFrameSender.sendFrameAfterFix()

        pendingResult.finish()
    }
}
