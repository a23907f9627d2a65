/*
 * Resends the login with mode REACTIVATE for a previous contract. The IMEI and device code come
 * from the config after the chosen IMEI has been saved, and all other fields come from the saved
 * request.
 */
package app.presentation.main.login

import pl.teldabex.ikolx.data.contract.remote.dto.DeviceDuplicateMode
import kotlinx.coroutines.flow.first
import request.LoginRequest

suspend fun reactivateLogInCoroutine(viewModel: LoginViewModel, imei: String) {
    // The IMEI is saved before the config is read. The request's imei is then taken from that
    // config, not from the parameter.
    viewModel.dataStoreRepository.saveImei(imei)
    val config = viewModel.dataStoreRepository.configFlow.first()
    val savedRequest = viewModel.logInRequest
    val request = LoginRequest(
        imei = config.imei,
        buc = config.computeDeviceCode(),
        internalId = savedRequest.internalId,
        mode = DeviceDuplicateMode.REACTIVATE,
        fcmToken = savedRequest.fcmToken,
        username = savedRequest.username,
        password = savedRequest.password,
        loginType = savedRequest.loginType,
        token = savedRequest.token
    )
    viewModel.loadAndObserve(request)
}
