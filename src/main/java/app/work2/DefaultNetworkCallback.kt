/*
 * Wrapper registering a callback on the default network, with the missing-permission lint warning
 * suppressed.
 */
package app.work2

import android.annotation.SuppressLint
import android.net.ConnectivityManager

@SuppressLint("MissingPermission")
fun ConnectivityManager.registerDefaultCallback(networkCallback: ConnectivityManager.NetworkCallback) =
    registerDefaultNetworkCallback(networkCallback)
