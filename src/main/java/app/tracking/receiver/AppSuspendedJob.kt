/*
 * Records that the package is suspended and sends a diagnostics frame with the suspension reason,
 * then finishes the broadcast's pending result.
 */
package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason
import app.datastore.DataStoreRepository
import app.frame.upload.DiagnosticsFrameSender
import javax.inject.Inject

class AppSuspendedJob @Inject constructor(
    private val dataStoreRepository: DataStoreRepository,
    private val diagnosticsFrameSender: DiagnosticsFrameSender
) {
    suspend fun doWork(pendingResult: PendingResult) {

        dataStoreRepository.setPackageSuspended(true)

        diagnosticsFrameSender.sendDiagnostics(
            reason = DiagnosticsSendReason.MY_PACKAGE_SUSPENDED
        )

        // Finishing releases the broadcast that goAsync held open. It comes last so the store
        // write and the send above complete first.
        pendingResult.finish()
    }
}
