package app.config2

import app.location.sync.DataStoreRepositoryImpl
import app.power.ReceiverManager
import datastore.DataStoreRepository
import m6.U_2
import pl.teldabex.ikolx.data.datastore.local.entity.Config
import preferences.PreferencesStore
import status.Status
import tracking.TrackingStore

class ConfigActivationGate(
    val dataStoreRepository: DataStoreRepository,
    val activeFlow: TrackingStore,
    val inactiveFlow: TrackingStore,
    val worker: PreferencesStore,
) {
    // Reads the current config; only when it is Active are both stores run and the receivers updated
    suspend fun awaitActive() {
        val config: Config = U_2.i((dataStoreRepository as DataStoreRepositoryImpl).configFlow)
        // Any status other than Active returns without touching the stores or receivers.
        if (config.status != Status.Active) {
            return
        }

        // The stores are awaited one after the other. If either throws, the receivers are not
        // updated.
        activeFlow.await()
        inactiveFlow.await()
        (worker.receiverManager as ReceiverManager).updateReceivers()
    }
}
