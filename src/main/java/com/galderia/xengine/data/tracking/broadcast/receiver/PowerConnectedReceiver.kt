/*
 * Passes the power-connected broadcast to DeviceStateStore.onPowerConnected on the application
 * coroutine scope. Scope and store are fetched from AppContainer only after the action matches.
 * goAsync keeps the broadcast pending until the coroutine's finally calls finish, whether or not
 * the store call throws.
 */
package com.galderia.xengine.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import device.DeviceStateStore

import di.AppContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Broadcast Receiver for 'Power connected' event.
 * Device connected to power supply.
 */
class PowerConnectedReceiver : BroadcastReceiver() {

    lateinit var injectedCoroutineScope: CoroutineScope

    /**
     * Taken from the container's deviceStateStore, which the suspension and power-save receivers
     * also read; it is unset before the first matching broadcast.
     */
    lateinit var powerStateStore: DeviceStateStore

    override fun onReceive(context: Context?, intent: Intent?) {
        if (AppContainer.isLoggingEnabled()) Log.d(TAG, "onReceive: context: $context, intent: $intent")
        if (null == context || null == intent) return
        if (Intent.ACTION_POWER_CONNECTED != intent.action) {
            return
        }
        val container = AppContainer.getInstance(context)
        injectedCoroutineScope = container.applicationScope
        powerStateStore = container.deviceStateStore
        val result = goAsync()
        injectedCoroutineScope.launch {
            try {
                powerStateStore.onPowerConnected()
            } finally {
                result.finish()
            }
        }
    }

    private companion object {
        private const val TAG = "PowerConnectedReceiver"
    }
}
