package app.power

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import app.datastore.DataStoreRepository
import app.tracking.AuthStep
import app.tracking.receiver.ConnectivityReceiver
import app.tracking.receiver.RestrictBackgroundReceiver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pl.teldabex.ikolx.data.datastore.local.entity.Config
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.PowerConnectedReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.PowerDisconnectedReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.PowerSaveModeChangedReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.ShutdownReceiver

/**
 * A receiver is unregistered only when its matching intent field is non-null, so each field must
 * be set at registration and cleared at unregistration. A broadcast that is not sticky registers
 * with no intent, so a blank one marks the receiver as registered.
 */
class ReceiverManager(
    private val context: Context,
    private val configSource: DataStoreRepository,
) {

    private val connectivityReceiver = ConnectivityReceiver()
    private val shutdownReceiver = ShutdownReceiver()
    private val powerSaveModeReceiver = PowerSaveModeChangedReceiver()
    private val powerConnectedReceiver = PowerConnectedReceiver()
    private val powerDisconnectedReceiver = PowerDisconnectedReceiver()
    private val restrictBackgroundReceiver = RestrictBackgroundReceiver()

    private var connectivityReceiverIntent: Intent? = null
    private var shutdownReceiverIntent: Intent? = null
    private var powerSaveModeReceiverIntent: Intent? = null
    private var powerConnectedReceiverIntent: Intent? = null
    private var powerDisconnectedReceiverIntent: Intent? = null
    private var restrictBackgroundReceiverIntent: Intent? = null

    /** Held while updateReceivers runs: callers at once take turns, so each receiver stays registered once. */
    private val updating = Mutex()

    /**
     * Re-registers only the connectivity receiver, and unlike updateReceivers it does not check
     * the auth status.
     */
    suspend fun updateConnectivityReceiver() {
        // unregisterReceiver throws for a receiver that is not registered, and the empty catch
        // keeps that from stopping the re-registration below.
        try {
            if (connectivityReceiverIntent != null) {
                context.unregisterReceiver(connectivityReceiver)
                connectivityReceiverIntent = null
            }
        } catch (_: Exception) {
        }
        val config: Config = configSource.configFlow.first()
        if (config.isWiFiDetectionEnabled) {
            val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            connectivityReceiverIntent = ContextCompat.registerReceiver(context, connectivityReceiver, filter, ContextCompat.RECEIVER_EXPORTED) ?: Intent()
        }
    }

    // Unregisters every receiver, then registers them again only while the status is Active.
    suspend fun updateReceivers() = updating.withLock {
        // Config is read before any receiver is removed, so all unregistering happens after this
        // suspend point.
        val config: Config = configSource.configFlow.first()
        // An exception here skips the unregisters after it in this block, but it is swallowed so
        // the registration below still runs.
        try {
            if (connectivityReceiverIntent != null) {
                context.unregisterReceiver(connectivityReceiver)
                connectivityReceiverIntent = null
            }
            if (shutdownReceiverIntent != null) {
                context.unregisterReceiver(shutdownReceiver)
                shutdownReceiverIntent = null
            }
            if (powerSaveModeReceiverIntent != null) {
                context.unregisterReceiver(powerSaveModeReceiver)
                powerSaveModeReceiverIntent = null
            }
            if (powerConnectedReceiverIntent != null) {
                context.unregisterReceiver(powerConnectedReceiver)
                powerConnectedReceiverIntent = null
            }
            if (powerDisconnectedReceiverIntent != null) {
                context.unregisterReceiver(powerDisconnectedReceiver)
                powerDisconnectedReceiverIntent = null
            }
            if (restrictBackgroundReceiverIntent != null) {
                context.unregisterReceiver(restrictBackgroundReceiver)
                restrictBackgroundReceiverIntent = null
            }
        } catch (_: Exception) {
        }
        // Any status other than Active leaves every receiver unregistered.
        if (config.status == AuthStep.Active) {
            if (config.isWiFiDetectionEnabled) {
                val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                connectivityReceiverIntent = ContextCompat.registerReceiver(context, connectivityReceiver, filter, ContextCompat.RECEIVER_EXPORTED) ?: Intent()
            }
            val sdkInt = Build.VERSION.SDK_INT
            // The shutdown, power-save and charger receivers are only registered on API 26 and up.
            if (sdkInt >= Build.VERSION_CODES.O) {
                var filter = IntentFilter()
                filter.addAction("android.intent.action.ACTION_SHUTDOWN")
                // Vendor-specific quickboot actions are listed beside the platform shutdown
                // action.
                filter.addAction("android.intent.action.QUICKBOOT_POWEROFF")
                filter.addAction("com.htc.intent.action.QUICKBOOT_POWEROFF")
                shutdownReceiverIntent = ContextCompat.registerReceiver(context, shutdownReceiver, filter, ContextCompat.RECEIVER_EXPORTED) ?: Intent()
                filter = IntentFilter()
                filter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED")
                // Vendor power-mode actions are added to the same receiver as the platform
                // power-save action.
                filter.addAction("huawei.intent.action.POWER_MODE_CHANGED_ACTION")
                filter.addAction("miui.intent.action.POWER_SAVE_MODE_CHANGED")
                powerSaveModeReceiverIntent = ContextCompat.registerReceiver(context, powerSaveModeReceiver, filter, ContextCompat.RECEIVER_EXPORTED) ?: Intent()
                powerConnectedReceiverIntent = ContextCompat.registerReceiver(
                    context,
                    powerConnectedReceiver,
                    IntentFilter("android.intent.action.ACTION_POWER_CONNECTED"),
                    ContextCompat.RECEIVER_EXPORTED
                ) ?: Intent()
                powerDisconnectedReceiverIntent = ContextCompat.registerReceiver(
                    context,
                    powerDisconnectedReceiver,
                    IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED"),
                    ContextCompat.RECEIVER_EXPORTED
                ) ?: Intent()
            }
            // The restrict-background broadcast is only registered on API 24 and up.
            if (sdkInt >= Build.VERSION_CODES.N) {
                restrictBackgroundReceiverIntent = ContextCompat.registerReceiver(
                    context,
                    restrictBackgroundReceiver,
                    IntentFilter("android.net.conn.RESTRICT_BACKGROUND_CHANGED"),
                    ContextCompat.RECEIVER_EXPORTED
                ) ?: Intent()
            }
        }
    }
}
