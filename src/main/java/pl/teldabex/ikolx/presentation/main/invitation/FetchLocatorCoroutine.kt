package pl.teldabex.ikolx.presentation.main.invitation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.data.locator.remote.dto.GetMobileLocatorRequest

fun InvitationViewModel.fetchLocatorCoroutine(code: String) = viewModelScope.launch {
    // Uses one snapshot of the stored config. first() suspends until the repository emits.
    val config = dataStoreRepository.getConfig().first()
    val deviceCode = config.deviceCode
    val request = GetMobileLocatorRequest(
        imei = config.imei,
        deviceCode = deviceCode,
        connectCode = code
    )
    // Loading begins when collection starts. A failure only emits LoadingState(false), and each
    // emitted locator becomes a Success state.
    apiClient.locatorService.fetchLocator(request)
        .onStart { uiState.value = LoadingState(true) }
        .catch { uiState.value = LoadingState(false) }
        .collect { locator -> uiState.value = InvitationFragmentState.Success(locator) }
}
