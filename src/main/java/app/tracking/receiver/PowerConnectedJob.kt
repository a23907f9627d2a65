package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason
import app.frame.upload.DiagnosticsFrameSender
import javax.inject.Inject

class PowerConnectedJob @Inject constructor(
    private val diagnosticsFrameSender: DiagnosticsFrameSender
) {
    suspend fun doWork(pendingResult: PendingResult) {
        // This matches PowerDisconnectedJob, differing only in the POWER_CONNECTED reason sent
        // with the diagnostic frame.
        diagnosticsFrameSender.sendDiagnostics(
            reason = DiagnosticsSendReason.POWER_CONNECTED
        )
        // finish() runs after sendDiagnostics returns, keeping the broadcast pending until the
        // diagnostic frame is scheduled.
        pendingResult.finish()
    }
}
