/*
 * Runs start-up work when the device finishes booting, accepting the standard boot action and two
 * quick-boot power-on actions. Inside one coroutine on the application scope it records the boot
 * in DeviceLifecycleStore and notifies BootHandler. It then calls sync on TrackingSyncStore, which
 * runs last and is skipped if either earlier call throws. The goAsync result is finished in
 * finally.
 */
package com.galderia.xengine.data.tracking.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import device.BootHandler

import devicelifecycle.DeviceLifecycleStore

import di.AppContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import sync.TrackingSyncStore

/**
 * Broadcast Receiver that receives when device boot is completed.
 */
class BootCompletedReceiver : BroadcastReceiver() {

    lateinit var injectedCoroutineScope: CoroutineScope

    lateinit var bootStateStore: DeviceLifecycleStore

    lateinit var bootStateHandler: BootHandler

    lateinit var bootTrackingStore: TrackingSyncStore


    /**
     * Broadcast receiver to listen to event related to boot.
     * @param context the receiver's context.
     * @param intent that holds the event.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (AppContainer.isLoggingEnabled()) Log.d(TAG, "onReceive: context: $context, intent: $intent")
        if (null == context || null == intent) return
        // The broadcast is accepted when its action equals any one of the three strings;
        // everything else returns early.
        if (Intent.ACTION_BOOT_COMPLETED != intent.action &&
            "android.intent.action.QUICKBOOT_POWERON" != intent.action &&
            "com.htc.intent.action.QUICKBOOT_POWERON" != intent.action
        ) {
            return
        }
        // Fields come from the container singleton here, after filtering, so they stay unset for
        // ignored broadcasts.
        val container = AppContainer.getInstance(context)
        injectedCoroutineScope = container.applicationScope
        bootStateStore = container.deviceLifecycleStore
        bootStateHandler = container.bootHandler
        bootTrackingStore = container.trackingSyncStore
        val result = goAsync()
        injectedCoroutineScope.launch {
            try {
                bootStateStore.onBootCompleted()
                bootStateHandler.onBootCompleted()
                bootTrackingStore.sync()
            } finally {
                result.finish()
            }
        }
    }

    private companion object {
        private const val TAG = "BootCompletedReceiver"
    }
}
