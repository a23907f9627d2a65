/*
 * Turns power-save changes into a DeviceStateStore.onPowerSaveModeChanged call on the application
 * scope. It accepts the platform PowerManager action and two vendor-specific actions, as labelled
 * by the inline comments. None of the intent's contents are passed to the store. As in the other
 * receivers, goAsync holds the broadcast until the coroutine's finally calls finish.
 */
package com.galderia.xengine.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.util.Log

import device.DeviceStateStore

import di.AppContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Broadcast Receiver for 'Power save mode changed' events.
 */
class PowerSaveModeChangedReceiver : BroadcastReceiver() {

    lateinit var injectedCoroutineScope: CoroutineScope

    lateinit var powerSaveStateStore: DeviceStateStore

    override fun onReceive(context: Context?, intent: Intent?) {
        if (AppContainer.isLoggingEnabled()) Log.d(TAG, "onReceive: context: $context, intent: $intent")
        if (null == context || null == intent) return
        // Proceeds when the action matches any of the three strings; a null action fails all three
        // comparisons and returns.
        if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED != intent.action &&
            "huawei.intent.action.POWER_MODE_CHANGED_ACTION" != intent.action && // Huawei
            "miui.intent.action.POWER_SAVE_MODE_CHANGED" != intent.action
        ) { // Xiaomi
            return
        }
        val container = AppContainer.getInstance(context)
        injectedCoroutineScope = container.applicationScope
        powerSaveStateStore = container.deviceStateStore
        val result = goAsync()
        injectedCoroutineScope.launch {
            try {
                powerSaveStateStore.onPowerSaveModeChanged()
            } finally {
                result.finish()
            }
        }
    }

    private companion object {
        private const val TAG = "PowerSaveModeChangedReceiver"
    }
}
