/*
 * Forwards the app's own network-ready broadcast to NetworkStateStore.onNetworkReady on the
 * application scope. The receiver pulls its scope and store from AppContainer after the action
 * check. It keeps the broadcast alive with goAsync until the coroutine finishes, calling finish in
 * finally.
 */
package com.galderia.xengine.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import di.AppContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import network.NetworkStateStore

/**
 * Receiver of when device network is ready.
 */
class NetworkReadyReceiver : BroadcastReceiver() {

    /**
     * Unset until a matching broadcast arrives.
     */
    lateinit var injectedCoroutineScope: CoroutineScope

    lateinit var networkStateStore: NetworkStateStore

    override fun onReceive(context: Context?, intent: Intent?) {
        if (AppContainer.isLoggingEnabled()) Log.d(TAG, "onReceive: context: $context, intent: $intent")
        if (null == context || null == intent) return

        // Only this exact action string proceeds; any other action returns before the container is
        // touched.
        if (intent.action != "com.galderia.xengine.data.tracking.broadcast.receiver.action.NETWORK_READY") return
        val container = AppContainer.getInstance(context)
        injectedCoroutineScope = container.applicationScope
        networkStateStore = container.networkStateStore
        val result = goAsync()
        injectedCoroutineScope.launch {
            try {
                networkStateStore.onNetworkReady()
            } finally {
                result.finish()
            }
        }
    }

    private companion object {
        private const val TAG = "NetworkReadyReceiver"
    }
}
