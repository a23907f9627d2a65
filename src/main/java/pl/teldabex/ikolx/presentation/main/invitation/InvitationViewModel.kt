/*
 * Holds the screen state and the dependencies that fetchLocatorCoroutine reads.
 */
package pl.teldabex.ikolx.presentation.main.invitation

import androidx.lifecycle.ViewModel
import app.datastore.DataStoreRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import locator.LocatorServiceHolder
import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class InvitationViewModel @Inject constructor(
    val dataStoreRepository: DataStoreRepository,
    val apiClient: LocatorServiceHolder
) : ViewModel() {

    /**
     * Starts Idle and is public and mutable so fetchLocatorCoroutine can write it; as a StateFlow
     * it keeps only the latest state.
     */
    val uiState: MutableStateFlow<InvitationFragmentState> =
        MutableStateFlow(InvitationFragmentState.Idle)

}
