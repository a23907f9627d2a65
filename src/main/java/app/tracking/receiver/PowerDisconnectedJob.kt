/*
 * Sends a diagnostics frame tagged POWER_DISCONNECTED and finishes the pending result. There is no
 * status check, so the frame is sent whatever the auth step is.
 */
package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason
import app.frame.upload.DiagnosticsFrameSender
import javax.inject.Inject

class PowerDisconnectedJob @Inject constructor(
    private val diagnosticsFrameSender: DiagnosticsFrameSender
) {
    suspend fun doWork(pendingResult: PendingResult) {
        diagnosticsFrameSender.sendDiagnostics(
            reason = DiagnosticsSendReason.POWER_DISCONNECTED
        )
        pendingResult.finish()
    }
}
