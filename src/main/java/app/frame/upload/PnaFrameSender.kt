package app.frame.upload

import android.content.Context
import android.location.Location
import android.os.Build
import app.location.DeviceInfo
import app.location.EventType
import frame.FrameRecord
import gps.LocationWaiter
import java.util.Date
import java.util.concurrent.TimeUnit
import pl.teldabex.ikolx.data.frame.local.entity.FrameExtras
import provider.ValueProvider
import reader.ConfigFlowReader
import app.datastore.DataStoreRepository
import app.util.CellInfoUtils

/**
 * Sends a GTPNA frame after a wait through locationWaiter. Its extras carry the Android release
 * instead of mileage and hourmeter.
 */
class PnaFrameSender(
    private val context: Context,
    private val dataStoreRepository: DataStoreRepository,
    private val locationProvider: ValueProvider<Location>,
    private val locationWaiter: LocationWaiter,
    private val diagnosticInfoProvider: ValueProvider<String>,
    private val frameSaver: FrameSaver
) {

    suspend fun sendFrameAfterFix() {
        val config = ConfigFlowReader.readConfig(dataStoreRepository.configFlow)
        val location = locationProvider.provide()
        val timestamp = location.time

        // The wait is relative to the fix only when the fix has a time and movement is 1. For a
        // fix taken 2,000 ms ago, timestamp minus now is -2,000 ms, which gives -2,000,000,000 ns.
        if (timestamp != 0L && config.movement == 1) {
            // Задержка в наносекундах относительно времени фикса
            val delayNs = TimeUnit.MILLISECONDS.toNanos(timestamp - System.currentTimeMillis())
            locationWaiter.waitFor(delayNs)
        } else {
            // waitFor is still called, with zero delay, when there is no fix time or movement is
            // not 1.
            locationWaiter.waitFor(0)
        }

        // The location was read before the wait, so position and gpsTime are pre-wait values.
        // Cell, battery, diagnostic info, counter and sendTime are read after it.
        frameSaver.saveFrame(FrameRecord(
            eventType = EventType.GTPNA,
            imei = config.imei,
            code = config.computeDeviceCode(),
            accuracy = location.accuracy.toDouble(),
            speed = location.speed.toDouble(),
            bearing = location.bearing.toDouble(),
            altitude = location.altitude,
            longitude = location.longitude,
            latitude = location.latitude,
            gpsTime = Date(timestamp),
            mcc = CellInfoUtils.mcc(context),
            mnc = CellInfoUtils.mnc(context),
            lac = CellInfoUtils.lac(context),
            cid = CellInfoUtils.cid(context),
            battery = DeviceInfo.getBatteryLevel(context),
            isCharging = DeviceInfo.isCharging(context),
            activity = config.detectedActivity,
            settingsCode = config.toSettingsCode(),
            diagnosticInfo = diagnosticInfoProvider.provide(),
            applicationVersionCode = 133,
            lastFgTime = Date(config.lastForegroundTimestamp),
            lastFcmTime = Date(config.lastFcmReceivedTimestamp),
            counter = dataStoreRepository.nextFrameCounter(),
            sendTime = Date(),
            extras = FrameExtras(
                osVersion = Build.VERSION.RELEASE
            )
        ), enqueueToServer = true)
    }
}
