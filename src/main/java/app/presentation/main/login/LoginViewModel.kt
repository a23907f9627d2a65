package app.presentation.main.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import analytics.AnalyticsTracker

import locator.LocatorServiceHolder

import app.frame.upload.OfflineStatusFrameBuilder

import kotlinx.coroutines.CoroutineScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart

import datastore.DataStoreRepository

import backoff.Backoff

import extras.ExtrasBuilder

import session.SessionStore

import kotlinx.coroutines.launch

class LoginViewModel(
    private val dataStoreRepository: DataStoreRepository,
    private val pinRepository: Backoff,
    private val emailRepository: Backoff,
    private val networkChecker: ExtrasBuilder,
    private val analyticsTracker: AnalyticsTracker,
    private val loginUseCase: LocatorServiceHolder,
    private val navigator: OfflineStatusFrameBuilder,
    private val applicationScope: CoroutineScope,
) : ViewModel() {
    /**
     * Assigned only inside login(); reading it before a login call returns throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sessionStore: SessionStore

    private val loginState = MutableStateFlow<LoginState>(LoginState.Initial)

    /**
     * Loading is set before the first emission, Ready on every emission, and any upstream
     * exception ends the flow in Error.
     */
    private suspend fun observeSession(session: SessionStore) {
        networkChecker.observe(session)
            .onStart { loginState.value = LoginState.Loading }
            .catch { loginState.value = LoginState.Error }
            .collect { loginState.value = LoginState.Ready }
    }

    fun login(email: String? = null, pin: String? = null, imei: String? = null, phoneModel: String? = null) {
        viewModelScope.launch {
            // Observation starts only after login returns a session, and stops when viewModelScope
            // is cancelled.
            sessionStore = loginUseCase.login(email, pin, imei, phoneModel)
            observeSession(sessionStore)
        }
    }
}
