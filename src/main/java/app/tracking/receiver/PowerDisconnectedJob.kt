package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason
import app.frame.upload.DiagnosticsFrameSender as ScheduleDiagnosticFrameUseCase
import javax.inject.Inject

class PowerDisconnectedJob @Inject constructor(
    private val scheduleDiagnosticFrameUseCase: ScheduleDiagnosticFrameUseCase
) {
    suspend fun doWork(pendingResult: PendingResult) {
        scheduleDiagnosticFrameUseCase.sendDiagnostics(
            reason = DiagnosticsSendReason.POWER_DISCONNECTED
        )
        pendingResult.finish()
    }
}
