/*
 * Turns tracking on. It stores the tracking flag, cancels the scheduled data sync and starts
 * tracking. It then asks the server to enable location for the stored contract code before
 * finishing the pending result.
 */
package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import pl.teldabex.ikolx.data.configuration.remote.dto.ModifyMobileLocatorConfigurationRequest
import app.config2.StartTrackingUseCase
import app.datastore.DataStoreRepository
import app.work.WorkScheduler
import configuration.ConfigurationRepository
import configuration.modifyMobileLocatorConfiguration
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first

class EnableTrackingJob @Inject constructor(
    private val configurationRepository: ConfigurationRepository,
    private val startTrackingUseCase: StartTrackingUseCase,
    private val workScheduler: WorkScheduler,
    private val dataStoreRepository: DataStoreRepository
) {

    suspend fun doWork(pendingResult: PendingResult) {

        dataStoreRepository.setTracking(true)

        workScheduler.cancelSyncData()

        startTrackingUseCase.invoke()
        // first() takes the current config value and stops collecting.
        dataStoreRepository.config.first().let {
            val request = ModifyMobileLocatorConfigurationRequest(
                code = it.contractCode,
                locationEnabled = true
            )
            // The empty catch swallows errors from the request flow, so a failed call still
            // reaches finish(). collect() is what runs the flow.
            configurationRepository.modifyMobileLocatorConfiguration(request).catch { }.collect()
        }
        pendingResult.finish()
    }
}
