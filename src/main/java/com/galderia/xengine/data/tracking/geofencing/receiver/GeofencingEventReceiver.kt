/*
 * Turns a geofencing broadcast into a GeofenceEvent and hands it to handleGeofencingEvent on a
 * background coroutine. onReceive first checks the action. It then copies its collaborators from
 * AppContainer into the lateinit fields. Next it decodes the error code, the geofence list and the
 * triggering location from the intent extras. It builds an event only when there is an error or a
 * list to report. The receiver itself and the goAsync PendingResult are passed on together with
 * the event.
 */
package com.galderia.xengine.data.tracking.geofencing.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Parcel
import android.util.Log
import data.TrackingSettings
import di.AppContainer
import event.GeofenceEvent
import geofence.GeofenceStore
import handler.GeofenceHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.TriggeredGeofence
import tracking.HandleNewLocationUseCase
import transition.TransitionRecorder

class GeofencingEventReceiver : BroadcastReceiver() {
    /**
     * Each dependency is assigned from AppContainer inside onReceive on every matching broadcast,
     * and reading one before that throws UninitializedPropertyAccessException.
     */
    lateinit var injectedCoroutineScope: CoroutineScope
    lateinit var trackingSettings: TrackingSettings
    lateinit var handleNewLocationUseCase: HandleNewLocationUseCase
    lateinit var geofenceStore: GeofenceStore
    lateinit var geofenceHandler: GeofenceHandler
    lateinit var transitionRecorder: TransitionRecorder

    companion object {
        const val ACTION_PROCESS_UPDATES =
            "com.galderia.xengine.data.tracking.geofencing.receiver.action.PROCESS_GEOFENCING_EVENT"
        private const val TAG = "GeofencingEventReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (AppContainer.isLoggingEnabled()) {
            Log.d(TAG, "onReceive: context: $context, intent: $intent")
        }

        // Null arguments or any other action end the call before dependencies are looked up or
        // goAsync is called.
        if (context == null || intent == null || intent.action != ACTION_PROCESS_UPDATES) return

        val appContainer = AppContainer.get(context)
        injectedCoroutineScope = appContainer.coroutineScope
        geofenceHandler = appContainer.geofenceHandler
        transitionRecorder = appContainer.transitionRecorder
        trackingSettings = appContainer.trackingSettings
        handleNewLocationUseCase = appContainer.handleNewLocationUseCase
        geofenceStore = appContainer.geofenceStore

        // -1 marks an absent error code, and that is the value tested when deciding whether an
        // event exists.
        val errorCode = intent.getIntExtra("gms_error_code", -1)
        // The transition type is read but not used.
        intent.getIntExtra("com.google.android.location.intent.extra.transition", -1)
        val rawGeofenceArray =
            intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list") as ArrayList<*>?
        val geofences = rawGeofenceArray?.map { it ->
            val b = it as ByteArray
            // Each list entry must be a ByteArray, or the cast above throws. The bytes are
            // unmarshalled into a pooled Parcel and the read position is reset to 0, because
            // unmarshall leaves it at the end.
            val parcel = Parcel.obtain()
            parcel.unmarshall(b, 0, b.size)
            parcel.setDataPosition(0)
            val g = TriggeredGeofence.CREATOR.createFromParcel(parcel)
            parcel.recycle()
            return@map g
        }
        val triggeringLocation =
            intent.getParcelableExtra<Location>("com.google.android.location.intent.extra.triggering_location")

        // An event exists when either an error code or a geofence list is present. For example, an
        // intent with neither gives null, and the method returns without calling goAsync.
        val geofencingEvent =
            if (errorCode != -1 || geofences != null) GeofenceEvent(errorCode, geofences, triggeringLocation)
            else null

        geofencingEvent ?: return

        // goAsync keeps the broadcast alive past onReceive. The PendingResult goes to
        // handleGeofencingEvent and is not finished in this method.
        val pendingResult = goAsync()
        injectedCoroutineScope.launch {
            handleGeofencingEvent(
                geofencingEvent,
                this@GeofencingEventReceiver,
                pendingResult
            )
        }
    }
}
