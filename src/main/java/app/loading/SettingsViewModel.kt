package app.loading

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.datastore.DataStoreRepository
import app.legal.LegalNoteRepository
import app.location.sync.DataStoreRepositoryImpl
import app.tracking.AppTheme
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SettingsViewModel(
    val dataStoreRepository: DataStoreRepository,
    val legalNoteRepository: LegalNoteRepository
) : ViewModel() {

    /**
     * StateFlow with [InitialState] as initial value.
     * Represents the UI view state.
     */
    val appState = MutableStateFlow<UiState>(InitialState)

    /**
     * Holds THEME_DAY until the data store emits its first theme.
     */
    val themeState = MutableStateFlow(AppTheme.THEME_DAY)

    init {
        // Expects a DataStoreRepositoryImpl; its data feeds themeState until viewModelScope is
        // cancelled when the view model is cleared.
        viewModelScope.launch {
            (dataStoreRepository as DataStoreRepositoryImpl).data
                .collect {
                    themeState.emit(it)
                }
        }
    }
}
