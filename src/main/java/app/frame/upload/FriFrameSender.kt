package app.frame.upload

import android.content.Context
import android.location.Location
import pl.teldabex.ikolx.data.frame.local.entity.FrameExtras
import app.location.DeviceInfo
import app.location.EventType
import app.datastore.DataStoreRepository
import app.frame.model.DiagnosticFrame
import app.provider.DiagnosticInfoProvider
import app.util.CellInfoUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * Builds GTFRI frames from a location the caller already holds. The trigger and connectivity flags
 * are recorded only in the extras.
 */
class FriFrameSender
@Inject
constructor(
    @ApplicationContext private val context: Context,
    private val dataStoreRepository: DataStoreRepository,
    private val diagnosticsProvider: DiagnosticInfoProvider,
    private val frameSaver: FrameSaver
) {

    // Nothing prevents triggeredManually and isGeofence from both
    // being true.
    suspend fun sendFriFrame(
        location: Location,
        isGeofence: Boolean,
        triggeredManually: Boolean,
        hotspotConnected: Boolean,
        highAccuracy: Boolean,
        balanced: Boolean = false
    ) {
        val cellMcc = CellInfoUtils.getMcc(context)
        val cellMnc = CellInfoUtils.getMnc(context)
        val cellLac = CellInfoUtils.getLac(context)
        val cellId = CellInfoUtils.getCid(context)

        val config = dataStoreRepository.configFlow.first()
        val batteryLevel = DeviceInfo.getBatteryLevel(context)
        val isCharging = DeviceInfo.isCharging(context)
        val diagnostics = diagnosticsProvider.get()
        val frameCounter = dataStoreRepository.nextFrameCounter()

        // Location.time is in epoch milliseconds, which is what Date's constructor expects for
        // gpsTimestamp.
        val frame =
            DiagnosticFrame(
                eventType = EventType.GTFRI,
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
                extras =
                    FrameExtras(
                        hotspotConnected = hotspotConnected,
                        highAccuracy = highAccuracy,
                        balanced = balanced,
                        mileage = config.totalMileage,
                        hourMeterCounter = config.totalMovementTime,
                        triggeredByGeofence = isGeofence,
                        triggeredManually = triggeredManually
                    )
            )

        // Geofence-triggered frames are saved but not enqueued for upload. All other frames,
        // including manually triggered ones, are enqueued.
        frameSaver.saveFrame(frame, !isGeofence)
    }
}
