package r8

import A1.ExtrasBuilder
import N7.DataStoreRepository
import S7.OfflineStatusFrameBuilder
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class ContractViewModel(
    val dataStoreRepository: DataStoreRepository,
    val api: ExtrasBuilder,
    val eventChannel: OfflineStatusFrameBuilder,
    val applicationScope: CoroutineScope
) : ViewModel() {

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
            val state = viewModel.errorState
            val error = ContractError(messageRes)
            state.value = error
        }
    }
}
