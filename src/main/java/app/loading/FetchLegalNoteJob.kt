package app.loading

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.data.legal.remote.dto.GetLegalNoteRequest

/**
 * Fetch Legal note
 */
fun SettingsViewModel.fetchLegalNote(request: GetLegalNoteRequest) {
    viewModelScope.launch {
        // LoadingState is set before the request starts; an error sets ErrorState and ends
        // collection, so no SuccessState follows.
        legalNoteRepository.remoteDataSource.getLegalNote(request)
            .onStart { appState.value = LoadingState }
            .catch { appState.value = ErrorState(it) }
            .collect { appState.value = SuccessState(it) }
    }
}
