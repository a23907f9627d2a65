/*
 * Holds the main screen state, which starts as Loading, and at creation launches two independent
 * coroutines in its scope. One reads the stored config, applies its theme and switches the state
 * to Ready. The other fetches and stores the server configuration for an active device. Their
 * order is not fixed.
 */
package app.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.configuration.ConfigurationFetcher
import app.datastore.DataStoreRepository
import app.locator.ConfigurationSaver
import app.settings.ThemeApplier
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.presentation.main.MainActivityState

@HiltViewModel
class MainViewModel @Inject constructor(
    val dataStoreRepository: DataStoreRepository,
    val configRepository: ConfigurationFetcher,
    val locatorRepository: ConfigurationSaver,
    val themeApplier: ThemeApplier
) : ViewModel() {

    val uiState = MutableStateFlow<MainActivityState>(MainActivityState.Loading)

    init {
        viewModelScope.launch {
            ReadyStateUpdater(this@MainViewModel).run()
        }
        // The server's configuration of an active device (its customer and settings), stored when it comes.
        viewModelScope.launch {
            LocatorConfigFetcher(this@MainViewModel).run()
        }
    }

}
