/*
 * Clears the suspended flag and sends a diagnostics frame with the unsuspended reason, then
 * finishes the broadcast's pending result.
 */
package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason
import app.datastore.DataStoreRepository
import app.frame.upload.DiagnosticsFrameSender
import javax.inject.Inject

class AppUnsuspendedJob @Inject constructor(
    private val dataStoreRepository: DataStoreRepository,
    private val diagnosticsFrameSender: DiagnosticsFrameSender
) {
    suspend fun doWork(
        pendingResult: PendingResult
    ) {

        // Writing false undoes the true written by the suspension job. The write happens before
        // the diagnostics send, the same order that job uses.
        dataStoreRepository.setPackageSuspended(false)

        diagnosticsFrameSender.sendDiagnostics(
            reason = DiagnosticsSendReason.MY_PACKAGE_UNSUSPENDED
        )

        pendingResult.finish()
    }
}
