package app.frame.upload

import android.content.Context
import app.datastore.DataStoreRepository
import app.location.EventType
import app.provider.LastLocationProvider
import app.provider.DiagnosticInfoProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Sends GTPOL once a contract is saved: the status frame that carries only the device's identity, send time and
 * count, since the device has no location permission nor tracking yet (setup grants them, and GTINI follows).
 */
class OfflineStatusFrameSender @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataStoreRepository: DataStoreRepository,
    private val lastLocationProvider: LastLocationProvider,
    private val diagnosticsProvider: DiagnosticInfoProvider,
    private val frameSaver: FrameSaver
) {
    suspend fun sendOfflineFrame() {
        val frame = storedLocationFrame(context, dataStoreRepository, lastLocationProvider, diagnosticsProvider, EventType.GTPOL, null)
        frameSaver.saveFrame(frame, enqueueToServer = true)
    }
}
