package app.loading

import androidx.lifecycle.viewModelScope
import app.legal.LegalNoteFetcher
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.data.legal.remote.dto.GetLegalNoteRequest
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.presentation.main.web.WebFragmentStateSuccess

/**
 * Fetch Legal note
 */
fun SettingsViewModel.fetchLegalNote(request: GetLegalNoteRequest) {
    viewModelScope.launch {
        // LoadingState is set before the request starts; an error sets ErrorState and ends
        // collection, so no WebFragmentStateSuccess follows. Loading is cleared first on every
        // outcome, so the success or error state is the last value posted.
        LegalNoteFetcher(legalNoteRepository, request).fetch()
            .onStart { appState.value = LoadingState(true) }
            .catch {
                appState.value = LoadingState(false)
                appState.value = ErrorState(R.string.generic_error)
                FirebaseCrashlytics.getInstance().recordException(it)
            }
            .collect {
                appState.value = LoadingState(false)
                appState.value = when (it) {
                    is BaseResult.Success -> WebFragmentStateSuccess(it.data)
                    is BaseResult.Error -> ErrorState(it.code)
                }
            }
    }
}
