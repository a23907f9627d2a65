/*
 * Once a mobile contract arrives, saves its contract code, sets the stored auth step to
 * Configuration, and then sends an offline status frame, in that order.
 */
package app.presentation.main.login

import pl.teldabex.ikolx.domain.contract.entity.MobileContractEntity
import app.tracking.AuthStep

suspend fun processMobileContractCoroutine(
    viewModel: LoginViewModel,
    contract: MobileContractEntity
) {
    viewModel.dataStoreRepository.saveContractId(contract.contractCode)
    viewModel.dataStoreRepository.saveStep(AuthStep.Configuration)
    viewModel.offlineStatusFrameSender.sendOfflineFrame()
}
