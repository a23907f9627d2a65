/*
 * Passes a configuration request to ConfigurationRepository's getMobileLocatorConfiguration
 * extension and returns that call's result unchanged.
 */
package app.configuration

import configuration.ConfigurationRepository
import configuration.getMobileLocatorConfiguration
import javax.inject.Inject
import pl.teldabex.ikolx.data.configuration.remote.dto.GetMobileLocatorConfigurationRequest

/** Reads the device's configuration from the server. */
class ConfigurationFetcher @Inject constructor(private val repository: ConfigurationRepository) {
    suspend fun fetch(request: GetMobileLocatorConfigurationRequest) = repository.getMobileLocatorConfiguration(request)
}
