package pl.teldabex.ikolx.presentation.main.settings

import pl.teldabex.ikolx.domain.datastore.entity.SettingsEntity

/**
 * Sealed, so a `when` over these states needs no else branch.
 */
sealed class SettingsFragmentState {
    data class Settings(val settingsEntity: SettingsEntity) : SettingsFragmentState()

    /** Before the stored settings arrive. */
    data object Idle : SettingsFragmentState()

    /** While a change is on its way to the server. */
    data class Loading(val isLoading: Boolean) : SettingsFragmentState()

    /** The server refused a change, or it failed: [messageRes] says why. */
    data class ErrorMessage(val messageRes: Int) : SettingsFragmentState()
}
