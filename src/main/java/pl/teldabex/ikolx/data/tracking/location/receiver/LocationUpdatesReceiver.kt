/*
 * Receives fused location broadcasts, takes the newest location and forwards it to
 * HandleNewLocationUseCase as a non-interactive update. onReceive checks the action, reads the two
 * accuracy flags and fetches dependencies from the Hilt component. It then runs processUpdates on
 * the injected scope under goAsync and finishes the pending result when it returns. processUpdates
 * reaches the use case through the receiver instance, so the lateinit fields must be assigned
 * before the coroutine is launched.
 */
package pl.teldabex.ikolx.data.tracking.location.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.startup.AppComponent
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.LocationResult
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import app.datastore.DataStoreRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tracking.HandleNewLocationUseCase

class LocationUpdatesReceiver : BroadcastReceiver() {
    /**
     * Assigned in onReceive on each matching broadcast, before the coroutine that reads them
     * starts.
     */
    lateinit var injectedCoroutineScope: CoroutineScope
    lateinit var dataStoreRepository: DataStoreRepository
    lateinit var injectedHandleNewLocationUseCase: HandleNewLocationUseCase

    companion object {
        const val ACTION_PROCESS_UPDATES =
            "pl.teldabex.ikolx.data.tracking.location.receiver.action.PROCESS_UPDATES"
        private const val TAG = "LocationUpdatesReceiver"
        const val DEFAULT_REQUEST_CODE = 0

        /**
         * This lives in the companion, so the receiver is passed in explicitly to reach its
         * injected use case.
         */
        private suspend fun processUpdates(
            receiver: LocationUpdatesReceiver,
            intent: Intent?,
            isHighAccuracy: Boolean,
            isBalanced: Boolean
        ) {
            // Serialized bytes are preferred over the parcelable extra.
            val result: LocationResult? =
                if (intent == null ||
                    !intent.hasExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT") &&
                    !intent.hasExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT_BYTES")
                ) {
                    null
                } else {
                    // If the bytes extra is missing, or deserializing it gives null, the
                    // parcelable extra is tried as the fallback.
                    val byteArrayExtra =
                        intent.getByteArrayExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT_BYTES")
                    (if (byteArrayExtra == null) null else SafeParcelableSerializer.deserializeFromBytes(byteArrayExtra, LocationResult.CREATOR))
                        ?: intent.getParcelableExtra<LocationResult>("com.google.android.gms.location.EXTRA_LOCATION_RESULT")
                }
            if (result == null) return

            // Only the last entry of the result's list is used, and an empty list returns without
            // doing anything.
            val location = result.locations.lastOrNull() ?: return

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Received location: $location")
            }

            // Discard locations whose accuracy radius is 100 km or more.
            if (location.accuracy >= 100_000f) {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Discarding location because of very low accuracy (${location.accuracy}m)")
                }
                // For example, an accuracy of 150000 m returns here, while 50 m goes on to the use
                // case.
                return
            }

            // userInteraction and possiblyStaleReceiver are fixed to false, and only the two
            // accuracy flags come from the broadcast.
            receiver.injectedHandleNewLocationUseCase.handle(
                location = location,
                userInteraction = false,
                possiblyStaleReceiver = false,
                isHighAccuracy = isHighAccuracy,
                isBalanced = isBalanced
            )
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onReceive: context: $context, intent: $intent")
        }

        if (context == null || intent == null || intent.action != ACTION_PROCESS_UPDATES) return

        // Both flags default to false when the sender did not put them on the intent.
        val isHighAccuracy = intent.getBooleanExtra(
            "isHighAccuracy",
            false
        )
        val isBalanced = intent.getBooleanExtra(
            "isBalanced",
            false
        )

        // Dependencies come from the Hilt-generated component for this receiver, cast to
        // AppComponent.
        val appContainer = BroadcastReceiverComponentManager.generatedComponent(context) as AppComponent
        injectedCoroutineScope = appContainer.coroutineScope
        dataStoreRepository = appContainer.dataStoreRepository
        injectedHandleNewLocationUseCase = appContainer.handleNewLocationUseCase

        val pendingResult = goAsync()
        injectedCoroutineScope.launch {
            processUpdates(
                this@LocationUpdatesReceiver,
                intent,
                isHighAccuracy,
                isBalanced
            )
            // finish runs after processUpdates returns, including its early returns, and releases
            // the broadcast kept alive by goAsync.
            pendingResult.finish()
        }
    }
}
