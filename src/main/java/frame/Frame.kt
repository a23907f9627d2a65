/*
 * Holds one recorded location event and turns it into a comma-separated text frame. encode picks a
 * field layout from the ordinal of the event type. It builds that layout from buildHeader,
 * buildData and buildTail, adding per-type fields taken from the network and transport codes and
 * from the optional extras. It then wraps the result according to the ordinal of the frame mode.
 * Header and data segments each end with a comma so the next segment can be appended directly,
 * while the tail ends with the checksum and no comma. Several fields carry explicit Room column
 * names that differ from their property names, so renaming such a property leaves its stored
 * column unchanged.
 */
package frame

import androidx.room.ColumnInfo
import dates.DateFormatter
import app.location.EventType
import location.FrameMode
import location.NetworkType
import location.TransportType
import pl.teldabex.ikolx.data.frame.local.entity.FrameExtras
import strings.pad
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

open class Frame {

    val type: EventType
    val imei: String
    @ColumnInfo(name = "activation_code")
    val activationCode: String
    val speed: Double
    @ColumnInfo(name = "azimuth")
    val heading: Double
    val altitude: Double
    val accuracy: Double
    val latitude: Double
    val longitude: Double
    @ColumnInfo(name = "location_time")
    val recordedAt: Date
    val mcc: String
    val mnc: String
    val lac: String
    val cid: String
    @ColumnInfo(name = "battery")
    val signalStrength: Int
    @ColumnInfo(name = "is_power_connected")
    val engineOn: Boolean
    @ColumnInfo(name = "detected_activity")
    val detectedActivity: String
    @ColumnInfo(name = "service_config")
    val serviceConfig: String
    @ColumnInfo(name = "diagnostic_info")
    val diagnosticInfo: String
    @ColumnInfo(name = "application_version_code")
    val counter: Int
    @ColumnInfo(name = "last_foreground_timestamp")
    val startTime: Date
    @ColumnInfo(name = "last_fcm_received_timestamp")
    val endTime: Date
    @ColumnInfo(name = "send_time")
    val sentTime: Date
    @ColumnInfo(name = "counter")
    val checksum: Int
    /**
     * Only read by encode for event ordinals 1, 2, 4, 5 and 9; every read goes through a safe
     * call, so a null value never throws here.
     */
    val extras: FrameExtras?

    companion object {
        // Every String.format call in this class passes this locale, so numbers always use a dot
        // as the decimal separator.
        val locale: Locale = Locale.US

        // Hours come from integer division and minutes and seconds from the date formatter. For
        // example, 90061000 ms gives 25 hours, so "00025", followed by ":01:01", making
        // "00025:01:01".
        fun formatDuration(millis: Long?): String {
            // A missing counter becomes an empty field instead of a formatted zero.
            if (millis == null) return ""
            val sdf = SimpleDateFormat(":mm:ss", locale).apply {
                // UTC keeps the local zone offset out of the minutes field.
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // whole hours, days included
            return String.format(locale, "%05d", millis / 3_600_000) + sdf.format(Date(millis))
        }

        // Zero becomes an empty field; any other value keeps one decimal, so 12.34 gives "12.3".
        fun formatDecimal(value: Double): String {
            return if (value == 0.0) "" else String.format(locale, "%1.1f", value)
        }
    }

    constructor(
        type: EventType,
        imei: String,
        activationCode: String,
        speed: Double,
        heading: Double,
        altitude: Double,
        accuracy: Double,
        latitude: Double,
        longitude: Double,
        recordedAt: Date,
        mcc: String,
        mnc: String,
        lac: String,
        cid: String,
        signalStrength: Int,
        engineOn: Boolean,
        detectedActivity: String,
        serviceConfig: String,
        diagnosticInfo: String,
        counter: Int,
        startTime: Date,
        endTime: Date,
        sentTime: Date,
        checksum: Int,
        extras: FrameExtras?
    ) {
        this.type = type
        this.imei = imei
        this.activationCode = activationCode
        this.speed = speed
        this.heading = heading
        this.altitude = altitude
        this.accuracy = accuracy
        this.latitude = latitude
        this.longitude = longitude
        this.recordedAt = recordedAt
        this.mcc = mcc
        this.mnc = mnc
        this.lac = lac
        this.cid = cid
        this.signalStrength = signalStrength
        this.engineOn = engineOn
        this.detectedActivity = detectedActivity
        this.serviceConfig = serviceConfig
        this.diagnosticInfo = diagnosticInfo
        this.counter = counter
        this.startTime = startTime
        this.endTime = endTime
        this.sentTime = sentTime
        this.checksum = checksum
        this.extras = extras
    }

    /**
     * Emits event type, a fixed literal, imei and activation code, each followed by a comma.
     */
    fun buildHeader(): String {
        return buildString {
            append(type).append(",A01065,").append(imei).append(",").append(activationCode).append(",")
        }
    }

    fun buildData(): String {
        val buffer = StringBuilder()
        // Speed is always printed, so 0.0 gives "0.0", unlike the three fields below, which become
        // empty when they are zero.
        buffer.append(String.format(locale, "%1.1f", speed)).append(",")
        buffer.append(formatDecimal(heading)).append(",")
        buffer.append(formatDecimal(altitude)).append(",")
        buffer.append(formatDecimal(accuracy)).append(",")
        // Coordinates keep six decimals, so 52.1 is written as "52.100000".
        buffer.append(String.format(locale, "%1.6f", latitude)).append(",")
        buffer.append(String.format(locale, "%1.6f", longitude)).append(",")
        buffer.append(DateFormatter.format(recordedAt)).append(",")
        buffer.append(mcc).append(",")
        buffer.append(mnc).append(",")
        buffer.append(lac).append(",")
        buffer.append(cid).append(",")
        buffer.append(signalStrength).append(",")
        // Engine state is written as a single digit rather than true or false.
        buffer.append(if (engineOn) "1" else "0").append(",")
        return buffer.toString()
    }

    /**
     * Closes every full frame; the checksum comes last, with no comma after it.
     */
    fun buildTail(): String {
        val buffer = StringBuilder()
        buffer.append(serviceConfig).append(",")
        buffer.append(diagnosticInfo).append(",")
        buffer.append(counter).append(",")
        // A time equal to the epoch (0 ms) is treated as unset and leaves an empty field.
        buffer.append(if (startTime.time == 0L) "" else DateFormatter.format(startTime)).append(",")
        buffer.append(if (endTime.time == 0L) "" else DateFormatter.format(endTime)).append(",")
        buffer.append(DateFormatter.format(sentTime)).append(",")
        // The checksum is written in lowercase hexadecimal, so 255 becomes "ff" before pad is
        // applied with width 4.
        buffer.append(pad(4, Integer.toHexString(checksum)))
        return buffer.toString()
    }

    /**
     * The network and transport arguments supply only their code fields; all other values come
     * from this object.
     */
    fun encode(mode: FrameMode, networkType: NetworkType, transportType: TransportType): String {
        val buffer = StringBuilder()
        // Branches follow the declaration order of EventType.
        when (type.ordinal) {
            // This base layout is the same as the one used for ordinals 3, 6 and 8.
            0 -> {
                buffer.append(buildHeader())
                buffer.append(buildData())
                buffer.append(networkType.code).append(",")
                buffer.append(detectedActivity).append(",")
                buffer.append(transportType.code).append(",")
                buffer.append(buildTail())
            }

            1 -> {
                buffer.append(buildHeader())
                // The reason is placed between header and data, so it is the fifth comma-separated
                // field.
                buffer.append(extras?.reason?.rawValue).append(",")
                buffer.append(buildData())
                buffer.append(networkType.code).append(",")
                buffer.append(detectedActivity).append(",")
                buffer.append(transportType.code).append(",")
                buffer.append(extras?.mileage).append(",")
                buffer.append(formatDuration(extras?.hourMeterCounter)).append(",")
                buffer.append(buildTail())
            }

            2 -> {
                buffer.append(buildHeader())
                // Two digits share one field: a trigger digit, where manual wins over geofence,
                // then an accuracy digit, where high wins over balanced. For example, manual with
                // balanced gives "12,".
                buffer.append(if (extras?.isTriggeredManually == true) "1" else if (extras?.isTriggeredByGeofence == true) "2" else "0")
                buffer.append(if (extras?.highAccuracy == true) "1" else if (extras?.balanced == true) "2" else "0").append(",")
                buffer.append(buildData())
                buffer.append(networkType.code).append(",")
                buffer.append(detectedActivity).append(",")
                buffer.append(transportType.code).append(",")
                buffer.append(extras?.mileage).append(",")
                buffer.append(formatDuration(extras?.hourMeterCounter)).append(",")
                buffer.append(buildTail())
            }

            3 -> {
                buffer.append(buildHeader())
                buffer.append(buildData())
                buffer.append(networkType.code).append(",")
                buffer.append(detectedActivity).append(",")
                buffer.append(transportType.code).append(",")
                buffer.append(buildTail())
            }

            4 -> {
                buffer.append(buildHeader())
                buffer.append(buildData())
                buffer.append(networkType.code).append(",")
                buffer.append(detectedActivity).append(",")
                buffer.append(transportType.code).append(",")
                buffer.append(extras?.mileage).append(",")
                buffer.append(formatDuration(extras?.hourMeterCounter)).append(",")
                buffer.append(buildTail())
            }

            5 -> {
                buffer.append(buildHeader())
                buffer.append(buildData())
                // The OS version sits between the data segment and the network code.
                buffer.append(extras?.osVersion).append(",")
                buffer.append(networkType.code).append(",")
                buffer.append(detectedActivity).append(",")
                buffer.append(transportType.code).append(",")
                buffer.append(buildTail())
            }

            6 -> {
                buffer.append(buildHeader())
                buffer.append(buildData())
                buffer.append(networkType.code).append(",")
                buffer.append(detectedActivity).append(",")
                buffer.append(transportType.code).append(",")
                buffer.append(buildTail())
            }

            7 -> {
                buffer.append(buildHeader())
                // A short frame carrying only the header, the send time and the checksum; no
                // location data or tail.
                buffer.append(DateFormatter.format(sentTime)).append(",")
                buffer.append(pad(4, Integer.toHexString(checksum)))
            }

            8 -> {
                buffer.append(buildHeader())
                buffer.append(buildData())
                buffer.append(networkType.code).append(",")
                buffer.append(detectedActivity).append(",")
                buffer.append(transportType.code).append(",")
                buffer.append(buildTail())
            }

            9 -> {
                buffer.append(buildHeader())
                buffer.append(buildData())
                // The SSID and hotspot flag take the place of the network code, so the networkType
                // argument is not used in this branch.
                buffer.append(extras?.ssid).append(",")
                buffer.append(extras?.hotspotConnected).append(",")
                buffer.append(detectedActivity).append(",")
                buffer.append(transportType.code).append(",")
                buffer.append(buildTail())
            }

            else -> throw NoWhenBranchMatchedException()
        }
        // Mode ordinal 0 returns the bare frame; 1 and 2 add a prefix and a closing dollar sign,
        // so ordinal 1 gives "+RESP:...$".
        return when (mode.ordinal) {
            0 -> buffer.toString()
            1 -> "+RESP:" + buffer + "\$"
            2 -> "+BUFF:" + buffer + "\$"
            else -> throw NoWhenBranchMatchedException()
        }
    }

    final override fun toString(): String {
        // Always encodes with fixed mode, network and transport values, whatever the real
        // connection was.
        return encode(FrameMode.Raw, NetworkType.WIFI, TransportType.HTTP)
    }
}
