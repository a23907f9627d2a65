package app.presentation.main.login

import androidx.fragment.app.FragmentActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import pl.teldabex.ikolx.R

suspend fun signInWithMicrosoftCoroutine(viewModel: LoginViewModel, activity: FragmentActivity) {
    val ssoRepository = viewModel.authRepository.ssoRepository
    // The account's ID token is sent with the provider name MICROSOFT; a failed sign-in posts the generic
    // error and leaves the loading state as it was.
    channelFlow { ssoRepository.signIn(this, activity) }
        .catch { e ->
            viewModel.loginState.value = ErrorState(R.string.generic_error, null)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        .collect { result -> viewModel.launchRequest(null, null, "MICROSOFT", result.account.idToken) }
}
