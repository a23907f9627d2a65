/*
 * Bundles a ConfigurationEntity with an AppTheme into one immutable value.
 */
package pl.teldabex.ikolx.domain.datastore.entity

import app.config.ConfigurationEntity
import app.tracking.AppTheme

data class SettingsEntity(
    val configuration: ConfigurationEntity,
    val theme: AppTheme
)
