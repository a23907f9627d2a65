/*
 * Assembles one frame of a given event type from three sources: a config snapshot read once from
 * the datastore, the location LastLocationProvider returns, and device readings (cell identity,
 * battery, charging) taken from the context at call time. The power-off, offline-status and Wi-Fi
 * senders call it, each passing its own type and optional extras.
 */
package app.frame.upload

import android.content.Context
import app.datastore.DataStoreRepository
import app.frame.model.DiagnosticFrame
import app.location.DeviceInfo
import app.location.EventType
import app.provider.LastLocationProvider
import app.provider.DiagnosticInfoProvider
import app.util.CellInfoUtils
import frame.Frame
import java.util.Date
import kotlinx.coroutines.flow.first
import pl.teldabex.ikolx.data.frame.local.entity.FrameExtras

/** A frame of [type] at the stored last location, built as AutoUpdateFrameSender builds its frame. */
internal suspend fun storedLocationFrame(
    context: Context,
    dataStoreRepository: DataStoreRepository,
    lastLocationProvider: LastLocationProvider,
    diagnosticsProvider: DiagnosticInfoProvider,
    type: EventType,
    extras: FrameExtras?
): Frame {
    // first() takes the current config and stops collecting, so a config change made while the
    // frame is being built does not reach this frame.
    val config = dataStoreRepository.configFlow.first()
    val location = lastLocationProvider.get()
    // Each call takes a new value from nextFrameCounter, so every built frame advances the stored
    // counter. Location floats are widened to doubles, and epoch-millisecond values become Date
    // objects.
    return DiagnosticFrame(
        eventType = type,
        imei = config.imei,
        deviceCode = config.computeDeviceCode(),
        gpsAccuracy = location.accuracy.toDouble(),
        speed = location.speed.toDouble(),
        bearing = location.bearing.toDouble(),
        altitude = location.altitude,
        longitude = location.longitude,
        latitude = location.latitude,
        gpsTimestamp = Date(location.time),
        mcc = CellInfoUtils.getMcc(context),
        mnc = CellInfoUtils.getMnc(context),
        lac = CellInfoUtils.getLac(context),
        cellId = CellInfoUtils.getCid(context),
        batteryLevel = DeviceInfo.getBatteryLevel(context),
        isCharging = DeviceInfo.isCharging(context),
        detectedActivity = config.detectedActivity,
        trackerSettings = config.toSettingsCode(),
        diagnostics = diagnosticsProvider.get(),
        applicationVersionCode = 133,
        lastForegroundTime = Date(config.lastForegroundTimestamp),
        lastFcmReceivedTime = Date(config.lastFcmReceivedTimestamp),
        systemClock = Date(),
        frameCounter = dataStoreRepository.nextFrameCounter(),
        extras = extras
    )
}
