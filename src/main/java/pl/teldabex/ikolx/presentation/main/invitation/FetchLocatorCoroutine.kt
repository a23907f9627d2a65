package pl.teldabex.ikolx.presentation.main.invitation

import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.data.locator.remote.dto.GetMobileLocatorRequest
import pl.teldabex.ikolx.domain.common.base.BaseResult

fun InvitationViewModel.fetchLocatorCoroutine(code: String) = viewModelScope.launch {
    // Uses one snapshot of the stored config. first() suspends until the repository emits.
    val config = dataStoreRepository.config.first()
    val deviceCode = config.computeDeviceCode()
    val request = GetMobileLocatorRequest(
        imei = config.imei,
        activationCode = deviceCode,
        invitationCode = code
    )
    // Loading begins when collection starts and ends before the result state, so the progress
    // dialog closes on every outcome; a failed call shows the generic error and is reported.
    apiClient.repository.fetchLocator(request)
        .onStart { uiState.value = LoadingState(true) }
        .catch {
            uiState.value = LoadingState(false)
            uiState.value = ErrorState(R.string.generic_error)
            FirebaseCrashlytics.getInstance().recordException(it)
        }
        .collect { result ->
            uiState.value = LoadingState(false)
            when (result) {
                is BaseResult.Success -> uiState.value = InvitationFragmentState.Success(result.data)
                is BaseResult.Error -> uiState.value = ErrorState(result.code)
            }
        }
}
