/*
 * Extension wrappers over ConnectivityManager and NetworkCapabilities for reading a network's
 * capabilities, testing one capability and unregistering a callback.
 */
package app.work2

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * The result is null when the network is null or unknown.
 */
@SuppressLint("MissingPermission")
fun ConnectivityManager.getNetworkCapabilities(network: Network?): NetworkCapabilities? =
    getNetworkCapabilities(network)

fun NetworkCapabilities.hasCapability(capability: Int): Boolean = hasCapability(capability)

fun ConnectivityManager.unregisterCallback(networkCallback: ConnectivityManager.NetworkCallback) =
    unregisterNetworkCallback(networkCallback)
