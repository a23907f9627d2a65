/*
 * Mirror of the suspended receiver for the unsuspended broadcast. On a match it pulls
 * AppStateHandler, the application scope and DeviceStateStore from AppContainer, then calls the
 * handler before the store inside one coroutine. goAsync holds the broadcast open, and finish in
 * finally releases it whether or not either call fails.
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
 * Broadcast Receiver for 'My package unsuspended' events.
 * Application is not in a suspended state anymore.
 */
class AppUnsuspendedReceiver : BroadcastReceiver() {

    /**
     * Reassigned from the container on each matching broadcast; it is unset until then, so it is
     * read only within onReceive.
     */
    lateinit var unsuspensionHandler: AppStateHandler

    lateinit var injectedCoroutineScope: CoroutineScope

    lateinit var unsuspensionStateStore: DeviceStateStore

    override fun onReceive(context: Context?, intent: Intent?) {
        if (AppContainer.isLoggingEnabled()) Log.d(TAG, "onReceive: context: $context, intent: $intent")
        if (null == context || null == intent) return
        if (Intent.ACTION_MY_PACKAGE_UNSUSPENDED != intent.action) {
            return
        }
        val container = AppContainer.getInstance(context)
        unsuspensionHandler = container.appStateHandler
        injectedCoroutineScope = container.applicationScope
        unsuspensionStateStore = container.deviceStateStore
        val result = goAsync()
        injectedCoroutineScope.launch {
            try {
                unsuspensionHandler.onAppUnsuspended()
                // Runs only when the handler returns normally.
                unsuspensionStateStore.onAppUnsuspended()
            } finally {
                result.finish()
            }
        }
    }

    private companion object {
        private const val TAG = "AppUnsuspendedReceiver"
    }
}
