package app.presentation.main.login

import pl.teldabex.ikolx.data.contract.remote.dto.DeviceDuplicateMode
import kotlinx.coroutines.flow.first
import request.LoginRequest

suspend fun reactivateLogInCoroutine(viewModel: LoginViewModel, imei: String) {
    // Resetting to the old IMEI first makes the re-read config supply that contract's imei and
    // device code. Other fields come from the saved request.
    viewModel.dataStoreRepository.saveImei(imei)
    val config = viewModel.dataStoreRepository.configFlow.first()
    val store = viewModel.logInRequest
    val request = LoginRequest(
        imei = config.imei,
        buc = config.computeDeviceCode(),
        internalId = store.internalId,
        mode = DeviceDuplicateMode.REACTIVATE,
        fcmToken = store.fcmToken,
        username = store.username,
        password = store.password,
        loginType = store.loginType,
        token = store.token
    )
    viewModel.loadAndObserve(request)
}
