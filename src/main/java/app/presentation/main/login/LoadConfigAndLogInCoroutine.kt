/*
 * Builds the first login request from stored configuration and a push token, then passes it to the
 * view model to send and observe. If no token can be found, it posts an error state and sends
 * nothing.
 */
package app.presentation.main.login

import pl.teldabex.ikolx.R
import app.location.DeviceInfo
import kotlinx.coroutines.flow.first
import request.LoginRequest

suspend fun loadConfigAndLogInCoroutine(
    viewModel: LoginViewModel,
    username: String?,
    password: String?,
    loginType: String?,
    token: String?
) {
    val config = viewModel.dataStoreRepository.configFlow.first()
    // A token cached in the config is used first. Only when it is null is one fetched from the
    // device, and if both are null the attempt ends.
    val pushToken = config.fcmToken ?: DeviceInfo.fetchPushToken()
    if (pushToken == null) {
        viewModel.loginState.value = ErrorState(R.string.token_error, null)
        return
    } else {
        val request = LoginRequest(
            imei = config.imei,
            buc = config.computeDeviceCode(),
            internalId = DeviceInfo.getDeviceUniqueId(config.deviceId),
            mode = null,
            fcmToken = pushToken,
            username = username,
            password = password,
            loginType = loginType,
            token = token,
        )
        // Stored on the view model so that the new-device and reactivation retries can copy its
        // fields.
        viewModel.logInRequest = request
        viewModel.loadAndObserve(request)
    }
}
