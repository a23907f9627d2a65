/*
 * Extension property exposing the manager's active network, null when there is none.
 */
package app.work2

import android.net.ConnectivityManager
import android.net.Network

inline val ConnectivityManager.activeNetwork: Network?
    get() = activeNetwork
