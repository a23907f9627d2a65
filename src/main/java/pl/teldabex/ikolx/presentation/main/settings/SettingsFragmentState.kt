package pl.teldabex.ikolx.presentation.main.settings

import pl.teldabex.ikolx.domain.datastore.entity.SettingsEntity

/**
 * Sealed, so a `when` over these states needs no else branch.
 */
sealed class SettingsFragmentState {
    data class Settings(val settingsEntity: SettingsEntity) : SettingsFragmentState()
}
