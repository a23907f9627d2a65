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
 * Builds and stores one GTINI frame from the current config, the latest location and live cell,
 * battery and diagnostic readings.
 */
class InitFrameSender(
    private val context: Context,
    private val dataStoreRepository: DataStoreRepository,
    private val locationProvider: ValueProvider<Location>,
    private val diagnosticInfoProvider: ValueProvider<String>,
    private val frameSaver: FrameSaver
) {

    /**
     * Config and counter are read again on every call, so each frame carries the values current at
     * the time of that call.
     */
    suspend fun sendFrame() {
        val config = ConfigFlowReader.readConfig(dataStoreRepository.configFlow)
        val location = locationProvider.provide()
        val mcc = CellInfoUtils.mcc(context)
        val mnc = CellInfoUtils.mnc(context)
        val lac = CellInfoUtils.lac(context)
        val cid = CellInfoUtils.cid(context)
        val battery = DeviceInfo.getBatteryLevel(context)
        val isCharging = DeviceInfo.isCharging(context)
        val diagnosticInfo = diagnosticInfoProvider.provide()

        val counter = dataStoreRepository.nextFrameCounter()

        // gpsTime comes from location.time, so a location with no fix time gives the epoch.
        // sendTime is taken after all readings are done.
        val frame = FrameRecord(
            eventType = EventType.GTINI,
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
            sendTime = Date(),
            counter = counter,
            extras = FrameExtras(
                mileage = config.totalMileage,
                hourMeterCounter = config.totalMovementTime
            )
        )
        frameSaver.saveFrame(frame, enqueueToServer = true)
    }
}
