/*
 * Uses only the first stored config: applies its selected theme, then publishes Ready with it, so
 * later changes are not seen here.
 */
package app.main

import kotlinx.coroutines.flow.first
import pl.teldabex.ikolx.presentation.main.MainActivityState

class ReadyStateUpdater(private val viewModel: MainViewModel) {
    suspend fun run() {
        val config = viewModel.dataStoreRepository.config.first()
        viewModel.themeApplier.updateTheme(config.selectedTheme)
        viewModel.uiState.value = MainActivityState.Ready(config = config)
    }
}
