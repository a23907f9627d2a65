package app.main

import app.config.ConfigStatus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onCompletion
import pl.teldabex.ikolx.data.configuration.remote.dto.GetMobileLocatorConfigurationRequest

class LocatorConfigFetcher(private val viewModel: MainViewModel) {
    suspend fun run() {
        val config = viewModel.dataStoreRepository.config.first()
        // A fetch is made only for an Active config.
        if (config.status != ConfigStatus.Active) return

        // Prefer the contract code; otherwise identify by IMEI and device code
        val isContractCodeNull = config.contractCode != null
        val request = if (isContractCodeNull) {
            GetMobileLocatorConfigurationRequest(
                contractCode = config.contractCode
            )
        } else {
            GetMobileLocatorConfigurationRequest(
                imei = config.imei,
                deviceCode = config.computeDeviceCode()
            )
        }
        val locatorFlow = viewModel.configRepository.fetch(request)

        // Empty handlers only drive the fetch; emitted values are discarded.
        locatorFlow
            .onCompletion { }
            .collect { }
    }
}
