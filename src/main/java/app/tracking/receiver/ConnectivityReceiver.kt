/*
 * Handles connectivity broadcasts and injects its dependencies lazily on the first one. For Wi-Fi
 * network info it hands the work to NetworkStateJob on the injected application scope. goAsync
 * keeps the broadcast alive after onReceive returns, until that job finishes the pending result.
 */
package app.tracking.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import tracking.network.NetworkReadyChecker
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.startup.injectEntryPoint

class ConnectivityReceiver : BroadcastReceiver() {

    @Inject
    lateinit var networkReadyChecker: NetworkReadyChecker

    @Inject
    lateinit var applicationScope: CoroutineScope

    /**
     * Volatile so the unlocked first check in ensureInjected sees a write that another thread made
     * under the lock.
     */
    @Volatile
    private var injected = false
    private val lock = Any()

    // Injects the dependencies once, on the first received broadcast
    private fun ensureInjected(context: Context?, ignored: Intent?) {
        // This is a double check. The fast path skips locking once injection is done, and the
        // second check inside the lock stops two concurrent callers from both injecting.
        if (injected) return
        synchronized(lock) {
            if (injected) return
            // Needs a non-null context, because !! throws on null. This runs before the null
            // checks in onReceive.
            context!!.injectEntryPoint().injectConnectivityReceiver(this)
            injected = true
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        ensureInjected(context, intent)

        if (context == null || intent == null)
            return

        if (intent.action != ConnectivityManager.CONNECTIVITY_ACTION)
            return

        val netInfo = run {
            // From API 33 the typed getParcelableExtra overload is used, and older versions use
            // the untyped one. A missing extra yields null, and the elvis then returns.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
                intent.getParcelableExtra<NetworkInfo>(
                    ConnectivityManager.EXTRA_NETWORK_INFO,
                    NetworkInfo::class.java
                )
            else
                intent.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)
        } ?: return

        // Only Wi-Fi info goes on. Other types return before goAsync, so the broadcast completes
        // normally.
        if (netInfo.type != ConnectivityManager.TYPE_WIFI) return

        // goAsync is called before launching, so the returned PendingResult can be finished later
        // from the coroutine.
        val pending = goAsync()

        applicationScope.launch {
            NetworkStateJob(
                networkReadyChecker = networkReadyChecker,
            ).doWork(
                networkInfo = netInfo,
                pendingResult = pending
            )
        }
    }
}
