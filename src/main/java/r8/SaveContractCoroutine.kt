package r8

import app.tracking.AuthStep
import pl.teldabex.ikolx.domain.contract.entity.MobileContractEntity

/**
 * Stores the chosen contract, moves to the configuration step and sends an offline status frame.
 */
internal suspend fun ContractViewModel.saveContract(mobileContract: MobileContractEntity) {
    dataStoreRepository.saveContractId(mobileContract.contractCode)
    dataStoreRepository.saveStep(AuthStep.Configuration)
    // Runs only after both writes above finish, so the frame follows the saved contract and step.
    offlineStatusFrameSender.sendOfflineFrame()
}
