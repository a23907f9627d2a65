package app.presentation.main.login

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.datastore.DataStoreRepository

import app.frame.upload.OfflineStatusFrameSender

import auth.AuthRepository

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.lifecycle.HiltViewModel

import extras.ContractSender

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart

import kotlinx.coroutines.launch

import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.contract.entity.MobileContractEntity

import request.LoginRequest

/**
 * Signs the device in (e-mail and password, Google or Microsoft) by creating its mobile contract on the server.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    val dataStoreRepository: DataStoreRepository,
    val contractSender: ContractSender,
    val googleSignInClient: GoogleSignInClient,
    val authRepository: AuthRepository,
    val offlineStatusFrameSender: OfflineStatusFrameSender,
    val applicationScope: CoroutineScope,
) : ViewModel() {
    /**
     * Assigned only inside loadConfigAndLogInCoroutine; the duplicate-device dialog's retries read it.
     */
    lateinit var logInRequest: LoginRequest

    val loginState = MutableStateFlow<LoginState>(LoginIdleState)

    /** Signs in with e-mail and password, or with [loginType]'s token. */
    fun launchRequest(username: String? = null, password: String? = null, loginType: String? = null, token: String? = null) {
        viewModelScope.launch {
            loadConfigAndLogInCoroutine(this@LoginViewModel, username, password, loginType, token)
        }
    }

    /**
     * Loading is set before the request; a created contract is stored in the app's scope, so that it completes
     * even if the screen goes, before Success is posted; a refusal posts its message, and a failure the generic one.
     */
    suspend fun loadAndObserve(request: LoginRequest) {
        contractSender.sendContract(request.toContractRequest())
            .onStart { loginState.value = LoginLoadingState(true) }
            .catch { e ->
                loginState.value = LoginLoadingState(false)
                loginState.value = ErrorState(R.string.generic_error, null)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            .collect { result ->
                when (result) {
                    is BaseResult.Success -> {
                        val contract = result.data as MobileContractEntity
                        applicationScope.launch { processMobileContractCoroutine(this@LoginViewModel, contract) }
                        loginState.value = LoginSuccessState
                    }

                    is BaseResult.Error -> {
                        loginState.value = LoginLoadingState(false)
                        loginState.value = ErrorState(result.code, result.extra)
                    }
                }
            }
    }

    /** Microsoft sign-in, in the caller's coroutine ([scope]). */
    suspend fun signInWithMicrosoft(scope: CoroutineScope, activity: FragmentActivity) =
        signInWithMicrosoftCoroutine(this, activity)
}
