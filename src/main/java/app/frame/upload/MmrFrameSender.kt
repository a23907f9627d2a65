package app.frame.upload

import android.content.Context
import android.location.Location
import app.location.DeviceInfo
import app.location.EventType
import frame.FrameRecord
import java.util.Date
import pl.teldabex.ikolx.data.frame.local.entity.FrameExtras
import provider.ValueProvider
import reader.ConfigFlowReader
import app.datastore.DataStoreRepository
import app.util.CellInfoUtils

/**
 * Uses the same frame layout as InitFrameSender but typed GTMMR. The location comes from the
 * caller, not from a provider.
 */
class MmrFrameSender(
    private val context: Context,
    private val dataStoreRepository: DataStoreRepository,
    private val diagnosticInfoProvider: ValueProvider<String>,
    private val frameSaver: FrameSaver
) {

    /**
     * Отправляет MMR-кадр с переданной локацией.
     * Время отправки берётся из deliveryTimeMillis.
     */
    suspend fun sendFrameAt(location: Location, deliveryTimeMillis: Long) {
        val config = ConfigFlowReader.readConfig(dataStoreRepository.configFlow)
        val mcc = CellInfoUtils.mcc(context)
        val mnc = CellInfoUtils.mnc(context)
        val lac = CellInfoUtils.lac(context)
        val cid = CellInfoUtils.cid(context)
        val battery = DeviceInfo.getBatteryLevel(context)
        val isCharging = DeviceInfo.isCharging(context)
        val diagnosticInfo = diagnosticInfoProvider.provide()
        // sendTime uses the caller's value, not the clock, so a frame built late still carries the
        // intended delivery time. Date expects epoch milliseconds, so a value in seconds would
        // land near the epoch.
        val sendTime = Date(deliveryTimeMillis)
        val counter = dataStoreRepository.nextFrameCounter()

        // gpsTime and sendTime are independent: the fix time comes from location.time and may be
        // older or newer than deliveryTimeMillis.
        val frame = FrameRecord(
            eventType = EventType.GTMMR,
            imei = config.imei,
            code = config.computeDeviceCode(),
            accuracy = location.accuracy.toDouble(),
            speed = location.speed.toDouble(),
            bearing = location.bearing.toDouble(),
            altitude = location.altitude,
            longitude = location.longitude,
            latitude = location.latitude,
            gpsTime = Date(location.time),
            mcc = mcc, mnc = mnc, lac = lac, cid = cid,
            battery = battery,
            isCharging = isCharging,
            activity = config.detectedActivity,
            settingsCode = config.toSettingsCode(),
            diagnosticInfo = diagnosticInfo,
            applicationVersionCode = 133,
            lastFgTime = Date(config.lastForegroundTimestamp),
            lastFcmTime = Date(config.lastFcmReceivedTimestamp),
            sendTime = sendTime,
            counter = counter,
            extras = FrameExtras(
                mileage = config.totalMileage,
                hourMeterCounter = config.totalMovementTime
            )
        )
        frameSaver.saveFrame(frame, enqueueToServer = true)
    }
}
