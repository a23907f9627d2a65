package app.config2

import app.datastore.DataStoreRepository
import kotlinx.coroutines.flow.first
import pl.teldabex.ikolx.data.datastore.local.entity.Config
import preferences.ReceiverManagerHolder
import app.tracking.AuthStep
import tracking.TrackingUpdates

class StartTrackingUseCase(
    val dataStoreRepository: DataStoreRepository,
    val locationUpdates: TrackingUpdates,
    val activityUpdates: TrackingUpdates,
    val receivers: ReceiverManagerHolder,
) {
    // Reads the current config; only when it is Active are both stores run and the receivers updated
    suspend fun awaitActive() {
        val config: Config = dataStoreRepository.configFlow.first()
        // Any status other than Active returns without touching the stores or receivers.
        if (config.status != AuthStep.Active) {
            return
        }

        // The stores are awaited one after the other. If either throws, the receivers are not
        // updated.
        locationUpdates.await()
        activityUpdates.await()
        receivers.receiverManager.updateReceivers()
    }

    /** Starts tracking as the receivers' jobs and the app's start call it: [awaitActive]. */
    suspend operator fun invoke() = awaitActive()
}
