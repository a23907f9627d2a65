/*
 * Builds a GTPNF frame from the stored last location and the current device state through
 * storedLocationFrame. It then hands the frame to FrameSaver with enqueueToServer set.
 */
package app.frame.upload

import android.content.Context
import app.datastore.DataStoreRepository
import app.location.EventType
import app.provider.LastLocationProvider
import app.provider.DiagnosticInfoProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Sends GTPNF, the power-off frame, at the stored last location and the serving cell. */
class PowerOffFrameSender @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataStoreRepository: DataStoreRepository,
    private val lastLocationProvider: LastLocationProvider,
    private val diagnosticsProvider: DiagnosticInfoProvider,
    private val frameSaver: FrameSaver
) {
    suspend fun sendPowerOffFrame() {
        // No extras are attached, so the event type is the only thing that sets this frame apart
        // from the other stored-location frames.
        val frame = storedLocationFrame(context, dataStoreRepository, lastLocationProvider, diagnosticsProvider, EventType.GTPNF, null)
        frameSaver.saveFrame(frame, enqueueToServer = true)
    }
}
