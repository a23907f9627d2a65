package app.frame.upload

import android.content.Context
import android.location.Location
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason
import pl.teldabex.ikolx.data.frame.local.entity.FrameExtras
import app.location.DeviceInfo
import app.location.EventType
import app.datastore.DataStoreRepository
import app.frame.model.DiagnosticFrame
import app.provider.DiagnosticInfoProvider
import app.util.CellInfoUtils
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.tasks.await

/**
 * Builds GTDGN frames. Unlike the other senders, it asks the location client for a fresh fix and
 * uses the stored last location only as a fallback.
 */
class DiagnosticsFrameSender
@Inject
constructor(
    @ApplicationContext private val context: Context,
    private val locationClient: FusedLocationProviderClient?,
    private val dataStoreRepository: DataStoreRepository,
    private val infoProvider: DiagnosticInfoProvider,
    private val frameSaver: FrameSaver
) {

    /** Returns the client's last location, or [fallback] when no client, task or location is available. */
    suspend fun fetchLocation(fallback: Location): Location {
        return try {
            // With no injected client, the stored location is used, so a diagnostics frame is
            // still built without a fresh fix.
            val client = locationClient ?: return fallback

            // A null task and a null awaited result both fall back, so callers always get a
            // non-null Location.
            val task = client.lastLocation ?: return fallback
            task.await() ?: fallback
        } catch (e: ApiException) {
            // This exception type is reported before falling back. A SecurityException, such as a
            // missing location permission, falls back without being reported.
            FirebaseCrashlytics.getInstance().recordException(e)
            fallback
        } catch (e: SecurityException) {
            fallback
        }
    }

    /**
     * Builds a diagnostics (GTDGN) frame for the given reason and saves it.
     */
    suspend fun sendDiagnostics(reason: DiagnosticsSendReason) {
        // One config snapshot supplies the fallback location, identity, settings code and
        // timestamps. Changes made after this read are not reflected in the frame.
        val config = dataStoreRepository.configFlow.first()
        val bestLocation = fetchLocation(config.lastLocation)

        val cellMcc = CellInfoUtils.getMcc(context)
        val cellMnc = CellInfoUtils.getMnc(context)
        val cellLac = CellInfoUtils.getLac(context)
        val cellId = CellInfoUtils.getCid(context)

        val batteryLevel = DeviceInfo.getBatteryLevel(context)
        val isCharging = DeviceInfo.isCharging(context)

        val diagnostics = infoProvider.get()
        val frameCounter = dataStoreRepository.nextFrameCounter()

        val frame =
            DiagnosticFrame(
                eventType = EventType.GTDGN,
                imei = config.imei,
                deviceCode = config.computeDeviceCode(),
                gpsAccuracy = bestLocation.accuracy.toDouble(),
                speed = bestLocation.speed.toDouble(),
                bearing = bestLocation.bearing.toDouble(),
                altitude = bestLocation.altitude,
                longitude = bestLocation.longitude,
                latitude = bestLocation.latitude,
                gpsTimestamp = Date(bestLocation.time),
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
                        mileage = config.totalMileage,
                        hourMeterCounter = config.totalMovementTime,
                        reason = reason
                    )
            )

        // Only non-heartbeat frames are enqueued for upload
        frameSaver.saveFrame(frame, reason != DiagnosticsSendReason.HEARTBEAT)
    }
}
