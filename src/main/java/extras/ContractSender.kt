package extras

import app.contract.ContractRequest
import app.contract.usecase.ContractRepository
import app.contract.usecase.CreateMobileContractAction
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import pl.teldabex.ikolx.domain.common.base.BaseResult

/**
 * Sends a create-mobile-contract request; the screens that make contracts (join, login) go through it, and the
 * registration screen registers an account, which creates its contract too, through [register].
 */
class ContractSender @Inject constructor(private val contractRepository: ContractRepository) {
    fun sendContract(request: ContractRequest): Flow<BaseResult<*>> = CreateMobileContractAction(contractRepository, request)()

    fun register(request: ContractRequest): Flow<BaseResult<*>> = CreateMobileContractAction(contractRepository, request, register = true)()
}
