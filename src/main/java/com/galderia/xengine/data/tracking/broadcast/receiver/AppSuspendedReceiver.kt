/*
 * Reacts to the package-suspended broadcast by running two updates in order on the application
 * scope: AppStateHandler first, then DeviceStateStore. Its dependencies come from the AppContainer
 * singleton on each matching broadcast. The pending result from goAsync is finished in finally.
 */
package com.galderia.xengine.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import appstate.AppStateHandler

import device.DeviceStateStore

import di.AppContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Receiver for 'My package suspended' events.
 * Application forced to suspended state.
 */
class AppSuspendedReceiver : BroadcastReceiver() {

    /**
     * Set only in onReceive after the action matches; all three lateinit fields are unset before
     * that.
     */
    lateinit var suspensionHandler: AppStateHandler

    lateinit var injectedCoroutineScope: CoroutineScope

    lateinit var suspensionStateStore: DeviceStateStore

    override fun onReceive(context: Context?, intent: Intent?) {
        if (AppContainer.isLoggingEnabled()) Log.d(TAG, "onReceive: context: $context, intent: $intent")
        if (null == context || null == intent) return
        if (Intent.ACTION_MY_PACKAGE_SUSPENDED != intent.action) {
            return
        }
        val container = AppContainer.getInstance(context)
        suspensionHandler = container.appStateHandler
        injectedCoroutineScope = container.applicationScope
        suspensionStateStore = container.deviceStateStore
        val result = goAsync()
        injectedCoroutineScope.launch {
            try {
                suspensionHandler.onAppSuspended()
                // Skipped if the handler call throws, although finish still runs.
                suspensionStateStore.onAppSuspended()
            } finally {
                result.finish()
            }
        }
    }

    private companion object {
        private const val TAG = "AppSuspendedReceiver"
    }
}
