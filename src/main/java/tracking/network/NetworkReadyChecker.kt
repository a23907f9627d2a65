package tracking.network

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import app.backoff.LastWifiStateSaver
import app.datastore.DataStoreRepository
import app.frame.upload.WifiFrameSender
import app.location.DeviceInfo
import app.location.sync.DataStoreRepositoryImpl
import util.PermissionUtil
import java.util.regex.Pattern
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import pl.teldabex.ikolx.data.datastore.local.entity.Config
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.NetworkReadyReceiver

class NetworkReadyChecker(
    private val context: Context,
    private val dataStoreRepository: DataStoreRepository,
    private val lastWifiStateSaver: LastWifiStateSaver,
    private val lastSsidSaver: LastWifiStateSaver,
    private val wifiFrameSender: WifiFrameSender
) {

    suspend fun checkNetwork(networkInfo: NetworkInfo) {
        val config: Config = dataStoreRepository.configFlow.first()
        val connected = networkInfo.isConnected
        // Wi-Fi state: -1 unknown, 1 connected, 2 disconnected
        var state = config.lastWiFiState
        // An unknown state is derived from the current connection and saved.
        if (state == -1) {
            state = if (connected) 1 else 2
            lastWifiStateSaver.save(state)
        }
        if (!config.isWiFiDetectionEnabled) return
        val lastSsid = config.lastSSID
        // Nothing to report when no SSID was ever stored and Wi-Fi is down.
        if (lastSsid == null && !connected) return

        // SSID of the current Wi-Fi connection: "" when it is hidden, null when not connected
        val wifiManager = context.applicationContext.getSystemService(WifiManager::class.java)
        val currentSsid: String? = if (wifiManager == null || !wifiManager.isWifiEnabled) {
            null
        } else {
            val connectionInfo = wifiManager.connectionInfo
            val detailedState = connectionInfo?.let { WifiInfo.getDetailedStateOf(it.supplicantState) }
            // OBTAINING_IPADDR counts as connected, so the SSID is read before the address lease
            // completes.
            if (detailedState == NetworkInfo.DetailedState.CONNECTED ||
                detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR
            ) {
                val rawSsid = connectionInfo.ssid
                if (rawSsid == "<unknown ssid>") {
                    ""
                } else {
                    // Strip the surrounding quotes and mask characters that break the frame format
                    Pattern.compile("[\$,'\"]").matcher(rawSsid!!.substring(1, rawSsid.length - 1)).replaceAll(".")
                }
            } else {
                null
            }
        }

        when (val ssid = currentSsid) {
            null -> {
                // A disconnect is reported only when the previous state was connected, a last SSID
                // is known, and the network is neither connected nor connecting.
                if (networkInfo.isConnectedOrConnecting || lastSsid == null || state != 1) return
                lastWifiStateSaver.save(2)
                wifiFrameSender.sendWifiFrame(lastSsid, 2)
            }
            else -> {
                // With location on and fine-location permission granted, an empty SSID means the
                // network is hidden, and nothing is sent.
                if (ssid.isEmpty()) {
                    if (DeviceInfo.isLocationEnabled(context) &&
                        PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    ) return
                }
                // After a disconnect, the same SSID is reported again as a reconnection.
                if (state != 2) {
                    if (ssid.trim() == lastSsid?.trim()) return
                }
                // Remember the SSID we are now connected to
                val repository = lastSsidSaver.dataStoreRepository as DataStoreRepositoryImpl
                withContext(repository.ioDispatcher) {
                    repository.writeLastSsid(ssid)
                }
                lastWifiStateSaver.save(1)
                wifiFrameSender.sendWifiFrame(ssid, 1)
                return
            }
        }

        // Reached only after a disconnect frame; every other path returns first. FLAG_ONE_SHOT
        // lets the broadcast fire once.
        context.getSystemService(ConnectivityManager::class.java).registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                .build(),
            PendingIntent.getBroadcast(
                context,
                0,
                Intent(context, NetworkReadyReceiver::class.java).apply {
                    action = "pl.teldabex.ikolx.data.tracking.broadcast.receiver.action.NETWORK_READY"
                },
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )!!
        )
    }

}
