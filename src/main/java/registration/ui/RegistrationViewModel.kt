package registration.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contract.ContractRequest
import app.datastore.DataStoreRepository
import app.frame.upload.OfflineStatusFrameSender
import app.location.DeviceInfo
import app.tracking.AuthStep
import auth.AuthRepository
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.microsoft.identity.client.IAuthenticationResult
import dagger.hilt.android.lifecycle.HiltViewModel
import extras.ContractSender
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.contract.entity.MobileContractEntity

/** Registers an account with its consents (or signs up with Google or Microsoft) and the device's contract. */
@HiltViewModel
class RegistrationViewModel @Inject constructor(
    val dataStoreRepository: DataStoreRepository,
    val contractSender: ContractSender,
    val googleSignIn: GoogleSignInClient,
    val authRepository: AuthRepository,
    val offlineStatusFrameSender: OfflineStatusFrameSender,
    val applicationScope: CoroutineScope,
) : ViewModel() {

    val uiState = MutableStateFlow<RegistrationState>(RegistrationState.Idle)

    /** [marketingConsent] is sent as the consents; the submit asks for it only once the required box is ticked. */
    fun register(email: String, marketingConsent: Boolean? = true, password: String, optIn: Boolean) {
        viewModelScope.launch {
            RegistrationSubmitCoroutine(this@RegistrationViewModel, email, marketingConsent, password, null, null, optIn).run()
        }
    }

    fun handleSsoResult(result: IAuthenticationResult, optIn: Boolean) =
        ssoRegister("MICROSOFT", result.account.idToken, optIn)

    /** Signs up with a Google or Microsoft account: the server knows the account by its token. */
    fun ssoRegister(loginType: String, token: String?, optIn: Boolean) {
        viewModelScope.launch {
            val config = dataStoreRepository.loadConfig().first()
            val fcmToken = config.fcmToken ?: DeviceInfo.fetchPushToken()
            if (fcmToken == null) {
                uiState.value = ErrorState(R.string.push_token_error, null)
                return@launch
            }
            val request = ContractRequest(
                imei = config.imei,
                deviceHash = config.computeDeviceCode(),
                internalId = DeviceInfo.getDeviceUniqueId(config.deviceId),
                pushTokenFcm = fcmToken,
                consents = true,
                optIn = optIn,
                loginType = loginType,
                token = token
            )
            contractSender.sendContract(request)
                .onStart { uiState.value = RegistrationState.LoaderState(true) }
                .catch { error -> handleError(error) }
                .collect { response -> response.handleAuthResponse(this@RegistrationViewModel) }
        }
    }

    /** A failed request: the loader goes and the generic error shows. */
    fun handleError(error: Throwable) {
        uiState.value = RegistrationState.LoaderState(false)
        uiState.value = ErrorState(R.string.generic_error, null)
        FirebaseCrashlytics.getInstance().recordException(error)
    }
}

/**
 * A created account: its contract is stored with the Configuration step and the offline frame sent, in the app's
 * scope so that this completes even if the screen goes; Registered then moves the screen on. A refusal hides the
 * loader and shows its message, with the server's e-mail suggestion where it made one.
 */
fun BaseResult<*>.handleAuthResponse(viewModel: RegistrationViewModel) {
    when (this) {
        is BaseResult.Success -> {
            val contract = data as MobileContractEntity
            viewModel.applicationScope.launch {
                viewModel.dataStoreRepository.saveContractId(contract.contractCode)
                viewModel.dataStoreRepository.saveStep(AuthStep.Configuration)
                viewModel.offlineStatusFrameSender.sendOfflineFrame()
            }
            viewModel.uiState.value = RegistrationState.Registered
        }

        is BaseResult.Error -> {
            viewModel.uiState.value = RegistrationState.LoaderState(false)
            viewModel.uiState.value = ErrorState(code, extra)
        }
    }
}
