package app.settings

import app.session.DispatchLambda
import app.location.sync.DataStoreRepositoryImpl

class SettingsRefreshCoroutine(
    private val viewModel: SettingsViewModel,
) {

    suspend fun run() {
        val repository = viewModel.dataStoreRepository
        val dataStore = (repository as DataStoreRepositoryImpl).dataStore
        // Each emitted configuration goes to DispatchLambda(11, viewModel). collect stays
        // suspended while the flow is active.
        dataStore.collect(DispatchLambda(11, viewModel))
    }
}
