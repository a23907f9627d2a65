package r8

import extras.ContractSender
import app.datastore.DataStoreRepository
import app.frame.upload.OfflineStatusFrameSender
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity
import pl.teldabex.ikolx.presentation.main.join.JoinFragmentState

@HiltViewModel
class ContractViewModel @Inject constructor(
    val dataStoreRepository: DataStoreRepository,
    val contractSender: ContractSender,
    val offlineStatusFrameSender: OfflineStatusFrameSender,
    val applicationScope: CoroutineScope,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /** The locator the join screen was opened with (its "locatorEntity" argument). */
    private val locator: LocatorEntity = savedStateHandle["locatorEntity"]!!

    /** What the join screen shows: the locator. */
    val contractInfosFlowData = flowOf(JoinFragmentState.ContractInfo(locator))

    /** ContractLoadingState while the contract is requested, ContractSavedState once it is created. */
    val uiState = MutableStateFlow<Any>(ContractIdle)

    /** The join action: creates this device's mobile contract for the locator's contract code. */
    fun join() {
        viewModelScope.launch { createContract(locator.contractCode) }
    }

    fun handleError(messageRes: Int) = showError(this, messageRes)

    /**
     * Holds ContractIdle until showError replaces it; only the latest state is kept.
     */
    val errorState = MutableStateFlow<Any>(ContractIdle)

    companion object {
        /**
         * Publishes an error state carrying the given string resource.
         */
        @JvmStatic
        fun showError(viewModel: ContractViewModel, messageRes: Int) {
            // Written directly, without a coroutine, so this can be called from any caller.
            viewModel.errorState.value = ContractError(messageRes)
        }
    }
}
