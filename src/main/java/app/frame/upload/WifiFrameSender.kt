/*
 * Turns a Wi-Fi change into a GTWHC frame. The SSID and connection flag go into FrameExtras,
 * storedLocationFrame fills in the rest, and the frame goes to FrameSaver for the server queue.
 */
package app.frame.upload

import android.content.Context
import app.datastore.DataStoreRepository
import app.location.EventType
import app.provider.LastLocationProvider
import app.provider.DiagnosticInfoProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import pl.teldabex.ikolx.data.frame.local.entity.FrameExtras

/** Sends GTWHC, the Wi-Fi frame: the network's SSID and whether it was joined (state 1) or left (state 2). */
class WifiFrameSender @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataStoreRepository: DataStoreRepository,
    private val lastLocationProvider: LastLocationProvider,
    private val diagnosticsProvider: DiagnosticInfoProvider,
    private val frameSaver: FrameSaver
) {
    suspend fun sendWifiFrame(ssid: String, state: Int) {
        // Only state 1 counts as connected. State 2, or any other value, gives hotspotConnected
        // false.
        val extras = FrameExtras(ssid = ssid, hotspotConnected = state == 1)
        val frame = storedLocationFrame(context, dataStoreRepository, lastLocationProvider, diagnosticsProvider, EventType.GTWHC, extras)
        frameSaver.saveFrame(frame, enqueueToServer = true)
    }
}
