/*
 * Handles the app's own activity-update broadcast by passing the intent to ActivityUpdateStore on
 * the shared application coroutine scope. goAsync keeps the broadcast pending until that work
 * ends. finish runs in finally, so the broadcast is released even if the store throws.
 */
package com.galderia.xengine.data.tracking.activity.receiver

import activity.ActivityUpdateStore

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import di.AppContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ActivityUpdatesReceiver : BroadcastReceiver() {

    /**
     * Assigned from AppContainer inside onReceive only after the action check passes; reading it
     * earlier throws.
     */
    lateinit var applicationScope: CoroutineScope

    lateinit var activityUpdateStore: ActivityUpdateStore

    override fun onReceive(context: Context?, intent: Intent?) {
        if (AppContainer.isLoggingEnabled()) {
            Log.d(TAG, "onReceive: context: $context, intent: $intent")
        }
        // Any other action, or a null context or intent, is ignored.
        if (null == context || null == intent ||
            intent.action != "com.galderia.xengine.data.tracking.activity.receiver.action.ACTIVITY_UPDATE"
        ) return
        val container = AppContainer.getInstance(context)
        applicationScope = container.applicationScope
        activityUpdateStore = container.activityUpdateStore
        val result = goAsync()
        applicationScope.launch {
            try {
                activityUpdateStore.onActivityUpdate(intent)
            } finally {
                result.finish()
            }
        }
    }

    private companion object {
        private const val TAG = "ActivityUpdatesReceiver"
        private const val NO_FLAGS = 0
    }
}
