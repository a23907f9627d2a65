/*
 * Resends the saved login request unchanged except that the duplicate-device mode is set to NEW.
 */
package app.presentation.main.login

import pl.teldabex.ikolx.data.contract.remote.dto.DeviceDuplicateMode
import request.LoginRequest

suspend fun logInNewDeviceCoroutine(viewModel: LoginViewModel) {
    // Reads the request stored by loadConfigAndLogInCoroutine. The IMEI and device code are reused
    // as saved, whereas reactivation reads them again from config.
    val savedRequest = viewModel.logInRequest
    val request = LoginRequest(
        imei = savedRequest.imei,
        buc = savedRequest.buc,
        internalId = savedRequest.internalId,
        mode = DeviceDuplicateMode.NEW,
        fcmToken = savedRequest.fcmToken,
        username = savedRequest.username,
        password = savedRequest.password,
        loginType = savedRequest.loginType,
        token = savedRequest.token
    )
    viewModel.loadAndObserve(request)
}
