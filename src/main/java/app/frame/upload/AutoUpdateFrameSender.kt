package app.frame.upload

import android.content.Context
import app.location.DeviceInfo
import app.location.EventType
import app.datastore.DataStoreRepository
import app.frame.model.DiagnosticFrame
import app.provider.LastLocationProvider
import app.provider.DiagnosticInfoProvider
import app.util.CellInfoUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * Builds GTAUP frames. The location comes from LastLocationProvider rather than a live fix, and no
 * extras are attached.
 */
class AutoUpdateFrameSender
@Inject
constructor(
    @ApplicationContext private val context: Context,
    private val dataStoreRepository: DataStoreRepository,
    private val lastLocationProvider: LastLocationProvider,
    private val diagnosticsProvider: DiagnosticInfoProvider,
    private val frameSaver: FrameSaver
) {

    suspend fun sendAutoUpdate() {
        val config = dataStoreRepository.configFlow.first()
        // There is no fallback here. Whatever LastLocationProvider returns feeds every location field
        // directly.
        val location = lastLocationProvider.get()

        val cellMcc = CellInfoUtils.getMcc(context)
        val cellMnc = CellInfoUtils.getMnc(context)
        val cellLac = CellInfoUtils.getLac(context)
        val cellId = CellInfoUtils.getCid(context)
        val batteryLevel = DeviceInfo.getBatteryLevel(context)
        val isCharging = DeviceInfo.isCharging(context)
        val diagnostics = diagnosticsProvider.get()
        val frameCounter = dataStoreRepository.nextFrameCounter()

        val frame =
            DiagnosticFrame(
                eventType = EventType.GTAUP,
                imei = config.imei,
                deviceCode = config.computeDeviceCode(),
                gpsAccuracy = location.accuracy.toDouble(),
                speed = location.speed.toDouble(),
                bearing = location.bearing.toDouble(),
                altitude = location.altitude,
                longitude = location.longitude,
                latitude = location.latitude,
                gpsTimestamp = Date(location.time),
                mcc = cellMcc,
                mnc = cellMnc,
                lac = cellLac,
                cellId = cellId,
                batteryLevel = batteryLevel,
                isCharging = isCharging,
                detectedActivity = config.detectedActivity,
                trackerSettings = config.toSettingsCode(),
                diagnostics = diagnostics,
                applicationVersionCode = 133,
                lastForegroundTime = Date(config.lastForegroundTimestamp),
                lastFcmReceivedTime = Date(config.lastFcmReceivedTimestamp),
                systemClock = Date(),
                frameCounter = frameCounter,
                extras = null
            )

        // Always enqueued, unlike GTDGN heartbeats and geofence-triggered GTFRI frames, which are
        // saved without upload.
        frameSaver.saveFrame(frame, enqueueToServer = true)
    }
}
