/*
 * Passes a server configuration straight to DataStoreRepository.saveConfiguration, so the
 * repository's single edit decides which stored keys change.
 */
package app.locator

import app.datastore.DataStoreRepository
import javax.inject.Inject
import pl.teldabex.ikolx.domain.configuration.entity.MobileLocatorConfigurationEntity

/** Stores the configuration read from the server. */
class ConfigurationSaver @Inject constructor(private val dataStoreRepository: DataStoreRepository) {
    suspend fun saveConfiguration(configuration: MobileLocatorConfigurationEntity) =
        dataStoreRepository.saveConfiguration(configuration)
}
