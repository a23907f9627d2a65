/*
 * Pairs a contract code and customer name with a ConfigurationEntity.
 */
package pl.teldabex.ikolx.domain.configuration.entity

import app.config.ConfigurationEntity

data class MobileLocatorConfigurationEntity(val contractCode: String, val customerName: String, val configurationEntity : ConfigurationEntity)
