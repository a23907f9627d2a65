package app.loading

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.datastore.DataStoreRepository
import app.legal.LegalRepository
import app.tracking.AppTheme
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    val dataStoreRepository: DataStoreRepository,
    val legalNoteRepository: LegalRepository
) : ViewModel() {

    /**
     * StateFlow with [LoadingState] as initial value: the page opens loading.
     * Represents the UI view state.
     */
    val appState = MutableStateFlow<WebFragmentState>(LoadingState(true))

    /**
     * Holds THEME_DAY until the data store emits its first theme.
     */
    val themeState = MutableStateFlow(AppTheme.THEME_DAY)

    init {
        // The stored theme feeds themeState until viewModelScope is cancelled when the view model
        // is cleared.
        viewModelScope.launch {
            dataStoreRepository.config
                .collect {
                    themeState.emit(it.selectedTheme)
                }
        }
    }
}
