package app.main

import app.tracking.AuthStep
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onCompletion
import pl.teldabex.ikolx.data.configuration.remote.dto.GetMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.configuration.entity.MobileLocatorConfigurationEntity

class LocatorConfigFetcher(private val viewModel: MainViewModel) {
    suspend fun run() {
        val config = viewModel.dataStoreRepository.config.first()
        // A fetch is made only for an Active config.
        if (config.status != AuthStep.Active) return

        // Prefer the contract code; otherwise identify by IMEI and device code
        val hasContractCode = config.contractCode != null
        val request = if (hasContractCode) {
            GetMobileLocatorConfigurationRequest(
                code = config.contractCode
            )
        } else {
            GetMobileLocatorConfigurationRequest(
                imei = config.imei,
                activationCode = config.computeDeviceCode()
            )
        }
        val locatorFlow = viewModel.configRepository.fetch(request)

        // A configuration found is stored; an error result, or a server that can't be reached, leaves the
        // stored one as it is.
        locatorFlow
            .onCompletion { }
            .catch { }
            .collect { result ->
                if (result is BaseResult.Success) {
                    viewModel.locatorRepository.saveConfiguration(result.data as MobileLocatorConfigurationEntity)
                }
            }
    }
}
