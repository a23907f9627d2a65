package pl.teldabex.ikolx.presentation.main.invitation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class InvitationViewModel(
    val dataStoreRepository: DataStoreRepository,
    val apiClient: LocatorServiceHolder
) : ViewModel() {

    /**
     * Starts as Idle. As a StateFlow it does not re-emit a value equal to the current one.
     */
    val uiState: MutableStateFlow<InvitationFragmentState> =
        MutableStateFlow(InvitationFragmentState.Idle)

}
