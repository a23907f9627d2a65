package app.presentation.main.login

import pl.teldabex.ikolx.data.contract.remote.dto.DeviceDuplicateMode
import request.LoginRequest

/**
 * Resends the saved request with mode NEW. This needs logInRequest, which is set only in
 * loadConfigAndLogInCoroutine.
 */
suspend fun logInNewDeviceCoroutine(viewModel: LoginViewModel) {
    val store = viewModel.logInRequest
    val request = LoginRequest(
        imei = store.imei,
        buc = store.buc,
        internalId = store.internalId,
        mode = DeviceDuplicateMode.NEW,
        fcmToken = store.fcmToken,
        username = store.username,
        password = store.password,
        loginType = store.loginType,
        token = store.token
    )
    viewModel.loadAndObserve(request)
}
