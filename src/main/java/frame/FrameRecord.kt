package frame

import app.location.EventType
import java.util.Date
import pl.teldabex.ikolx.data.frame.local.entity.FrameExtras

/** A [Frame] under the field names the Init, MMR and PNA senders use. */
fun FrameRecord(
    eventType: EventType,
    imei: String,
    code: String,
    accuracy: Double,
    speed: Double,
    bearing: Double,
    altitude: Double,
    longitude: Double,
    latitude: Double,
    gpsTime: Date,
    mcc: String,
    mnc: String,
    lac: String,
    cid: String,
    battery: Int,
    isCharging: Boolean,
    activity: String,
    settingsCode: String,
    diagnosticInfo: String,
    applicationVersionCode: Int,
    lastFgTime: Date,
    lastFcmTime: Date,
    sendTime: Date,
    counter: Int,
    extras: FrameExtras?
) = Frame(
    eventType, imei, code, speed, bearing, altitude, accuracy, latitude, longitude, gpsTime,
    mcc, mnc, lac, cid, battery, isCharging, activity, settingsCode, diagnosticInfo,
    applicationVersionCode, lastFgTime, lastFcmTime, sendTime, counter, extras
)
