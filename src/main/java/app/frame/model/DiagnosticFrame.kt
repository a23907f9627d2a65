package app.frame.model

import app.location.EventType
import frame.Frame
import java.util.Date
import pl.teldabex.ikolx.data.frame.local.entity.FrameExtras

/** A [Frame] under the field names the @Inject senders use. */
fun DiagnosticFrame(
    eventType: EventType,
    imei: String,
    deviceCode: String,
    gpsAccuracy: Double,
    speed: Double,
    bearing: Double,
    altitude: Double,
    longitude: Double,
    latitude: Double,
    gpsTimestamp: Date,
    mcc: String,
    mnc: String,
    lac: String,
    cellId: String,
    batteryLevel: Int,
    isCharging: Boolean,
    detectedActivity: String,
    trackerSettings: String,
    diagnostics: String,
    applicationVersionCode: Int,
    lastForegroundTime: Date,
    lastFcmReceivedTime: Date,
    systemClock: Date,
    frameCounter: Int,
    extras: FrameExtras?
) = Frame(
    eventType, imei, deviceCode, speed, bearing, altitude, gpsAccuracy, latitude, longitude, gpsTimestamp,
    mcc, mnc, lac, cellId, batteryLevel, isCharging, detectedActivity, trackerSettings, diagnostics,
    applicationVersionCode, lastForegroundTime, lastFcmReceivedTime, systemClock, frameCounter, extras
)
