/*
 * Passes the received NetworkInfo to checkNetwork, then finishes the pending result.
 * ConnectivityReceiver builds this job directly instead of through injection.
 */
package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import android.net.NetworkInfo
import tracking.network.NetworkReadyChecker
import javax.inject.Inject

class NetworkStateJob @Inject constructor(
    private val networkReadyChecker: NetworkReadyChecker
) {
    suspend fun doWork(
        networkInfo: NetworkInfo,
        pendingResult: PendingResult
    ) {
        networkReadyChecker.checkNetwork(
            networkInfo = networkInfo
        )
        pendingResult.finish()
    }
}
