/*
 * Sends a diagnostics frame with the power-save reason. Only after sendDiagnostics returns does it
 * finish the broadcast's pending result.
 */
package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import app.frame.upload.DiagnosticsFrameSender
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason

/** As PowerConnectedJob, with the power-save reason. */
class PowerSaveModeChangedHandler(private val diagnosticsFrameSender: DiagnosticsFrameSender) {
    suspend fun doWork(pendingResult: PendingResult) {
        diagnosticsFrameSender.sendDiagnostics(reason = DiagnosticsSendReason.POWER_SAVE_MODE_CHANGED)
        // Called after the send, so the broadcast is kept alive while the frame goes out.
        pendingResult.finish()
    }
}
