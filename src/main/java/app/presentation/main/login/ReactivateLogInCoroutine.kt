package app.presentation.main.login

import pl.teldabex.ikolx.data.contract.remote.dto.DeviceDuplicateMode
import kotlinx.coroutines.flow.first
import request.LoginRequest

suspend fun reactivateLogInCoroutine(viewModel: LoginViewModel, imei: String) {
    // Resetting to the old IMEI first makes the re-read config supply that contract's imei and
    // device code. Other fields come from the saved request.
    viewModel.dataStoreRepository.reset(imei)
    val config = viewModel.dataStoreRepository.configFlow.first()
    val store = viewModel.logInRequest
    val request = LoginRequest(
        imei = config.imei,
        buc = config.computeDeviceCode(),
        startMode = store.startMode,
        mode = DeviceDuplicateMode.REACTIVATE,
        fcmToken = store.fcmToken,
        username = store.username,
        password = store.password,
        serial = store.serial,
        phoneNumber = store.phoneNumber
    )
    viewModel.loadAndObserve(request)
}
