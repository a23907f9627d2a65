/*
 * Forwards the given milliseconds to the data store's timeout fetch.
 */
package app.main

class TimeoutFlowCollector(
    private val viewModel: MainViewModel,
    private val timeoutMillis: Long
) {
    suspend fun collect() {
        viewModel.dataStoreRepository.fetchTimeout(timeoutMillis)
    }
}
