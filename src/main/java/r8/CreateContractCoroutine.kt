/*
 * Builds a contract request from the stored configuration, device data and a push token, then
 * sends it. The sender's response flow is mapped onto uiState and errorState. A missing push token
 * ends the call with an error before anything is sent. On success, the contract is saved in
 * applicationScope while uiState switches to the saved state.
 */
package r8

import app.location.DeviceInfo
import app.contract.ContractRequest
import android.os.Build
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.contract.entity.MobileContractEntity
import java.util.Locale

/**
 * Sends the entered contract code together with the device data and collects the response.
 */
internal suspend fun ContractViewModel.createContract(contractCode: String) {
    val config = dataStoreRepository.configFlow.first()
    val fcmToken = config.fcmToken
        ?: DeviceInfo.fetchPushToken()
    // The stored token takes priority, and a fresh token is fetched only when none is stored; with
    // neither, no request is sent.
    if (fcmToken == null) {
        // string resource of the error message
        ContractViewModel.showError(this, R.string.push_token_error)
        return
    }
    val imei = config.imei
    val deviceHash = config.computeDeviceCode()
    val appUniqueId = DeviceInfo.getDeviceUniqueId(config.deviceId)
    val androidVersion = Build.VERSION.RELEASE
    val manufacturer = DeviceInfo.getCapitalizedManufacturer()
    val model = Build.MODEL
    // Any default language other than Polish is sent as "en".
    val lang = if (Locale.getDefault().getLanguage() == Locale("pl").getLanguage()) "pl" else "en"
    val body = ContractRequest(
        imei,
        deviceHash,
        contractCode,
        androidVersion,
        manufacturer,
        model,
        appUniqueId,
        null,
        fcmToken,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        lang,
        null
    )
    val response = contractSender.sendContract(body)
    // onStart sets loading before the sender's flow begins emitting, and catch only handles
    // failures that happen upstream of collect.
    response
        .onStart { uiState.value = ContractLoadingState(true) }
        .catch {
            uiState.value = ContractLoadingState(false)
            handleError(R.string.generic_error)
        }
        .collect { result ->
            if (result is BaseResult.Success<*>) {
                // The save is launched in the app's scope, so it completes even if the screen goes.
                applicationScope.launch { saveContract(result.data as MobileContractEntity) }
                // This is set right after the save is launched, so it does not wait for the save
                // to finish.
                uiState.value = ContractSavedState
            } else if (result is BaseResult.Error) {
                uiState.value = ContractLoadingState(false)
                handleError(result.code)
            }
        }
}
