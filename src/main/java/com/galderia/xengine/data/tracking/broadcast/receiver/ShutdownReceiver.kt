/*
 * Records device shutdown, accepting the standard shutdown action and two quick-boot power-off
 * actions. In one coroutine on the application scope it calls DeviceLifecycleStore.onShutdown and
 * then ShutdownTrackingStore.onShutdown, so the second is skipped if the first throws. goAsync
 * keeps the broadcast pending until finish runs in finally.
 */
package com.galderia.xengine.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import device.ShutdownTrackingStore

import devicelifecycle.DeviceLifecycleStore

import di.AppContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Broadcast Receiver for 'Shutdown' event.
 * Device is shutting down.
 */
class ShutdownReceiver : BroadcastReceiver() {
    lateinit var injectedCoroutineScope: CoroutineScope

    lateinit var shutdownStateStore: DeviceLifecycleStore

    lateinit var shutdownTrackingStore: ShutdownTrackingStore

    override fun onReceive(context: Context?, intent: Intent?) {
        if (AppContainer.isLoggingEnabled()) Log.d(TAG, "onReceive: context: $context, intent: $intent")
        if (null == context || null == intent) return
        // Any one of the three actions is enough; other actions, including a null action, return
        // early.
        if (Intent.ACTION_SHUTDOWN != intent.action &&
            "android.intent.action.QUICKBOOT_POWEROFF" != intent.action &&
            "com.htc.intent.action.QUICKBOOT_POWEROFF" != intent.action
        ) {
            return
        }
        // The scope and both stores are read from the container only here, after filtering.
        val container = AppContainer.getInstance(context)
        injectedCoroutineScope = container.applicationScope
        shutdownStateStore = container.deviceLifecycleStore
        shutdownTrackingStore = container.shutdownTrackingStore
        val result = goAsync()
        injectedCoroutineScope.launch {
            try {
                shutdownStateStore.onShutdown()
                shutdownTrackingStore.onShutdown()
            } finally {
                result.finish()
            }
        }
    }

    private companion object {
        private const val TAG = "ShutdownReceiver"
    }
}
