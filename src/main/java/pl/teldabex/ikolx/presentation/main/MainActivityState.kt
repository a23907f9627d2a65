package pl.teldabex.ikolx.presentation.main

import pl.teldabex.ikolx.data.datastore.local.entity.Config

sealed class MainActivityState {
    /** The stored config is not read yet. */
    data object Loading : MainActivityState()

    data class Ready(val config: Config) : MainActivityState()
}
