/*
 * Handles the app-replaced broadcast, which is sent after a new version is installed over the
 * existing app. It runs four steps in order in one coroutine: AppStateHandler,
 * DeviceLifecycleStore and PackageTrackingStore each get onPackageReplaced, then
 * TrackingSyncStore.sync runs last. A throw in any step skips the rest, and finish in finally
 * still releases the goAsync result.
 */
package com.galderia.xengine.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import appstate.AppStateHandler

import device.PackageTrackingStore

import devicelifecycle.DeviceLifecycleStore

import di.AppContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import sync.TrackingSyncStore

/**
 * Receiver for 'My package replaced' events.
 */
class PackageChangeReceiver : BroadcastReceiver() {

    lateinit var injectedCoroutineScope: CoroutineScope

    lateinit var packageStateHandler: AppStateHandler

    lateinit var packageStateStore: DeviceLifecycleStore

    lateinit var packageTrackingStore: PackageTrackingStore

    lateinit var packageSyncStore: TrackingSyncStore

    override fun onReceive(context: Context?, intent: Intent?) {
        if (AppContainer.isLoggingEnabled()) Log.d(TAG, "onReceive: context: $context, intent: $intent")
        if (null == context || null == intent) return
        if (Intent.ACTION_MY_PACKAGE_REPLACED != intent.action) {
            return
        }
        // The scope and all four dependencies are taken from the container singleton on each
        // matching broadcast.
        val container = AppContainer.getInstance(context)
        injectedCoroutineScope = container.applicationScope
        packageStateHandler = container.appStateHandler
        packageStateStore = container.deviceLifecycleStore
        packageTrackingStore = container.packageTrackingStore
        packageSyncStore = container.trackingSyncStore
        if (AppContainer.isLoggingEnabled()) Log.d(TAG, "Package has been replaced")
        // Must be called within onReceive; from then on the coroutine owns the returned result and
        // must finish it.
        val result = goAsync()
        injectedCoroutineScope.launch {
            try {
                packageStateHandler.onPackageReplaced()
                packageStateStore.onPackageReplaced()
                packageTrackingStore.onPackageReplaced()
                packageSyncStore.sync()
            } finally {
                result.finish()
            }
        }
    }

    private companion object {
        private const val TAG = "PackageChangeReceiver"
    }
}
