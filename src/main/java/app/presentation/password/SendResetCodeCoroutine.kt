/*
 * Runs one reset-code request for an identifier and turns its result into view states on the view
 * model's uiState. The request runs inside a cold flow, so nothing is sent until collect is
 * called. Loading is set when the flow starts, and every outcome first clears loading and then
 * sets a success or error state.
 */
package app.presentation.password

import app.data.password.CreateResetCodeCoroutine
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.data.password.remote.dto.CreateUserPasswordResetCodeRequest
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.presentation.main.password.ResetPasswordFragmentState
import resetpassword.ResetPasswordViewModel

class SendResetCodeCoroutine(
    val viewModel: ResetPasswordViewModel,
    val identifier: String
): suspend (CoroutineScope) -> Unit {
    // Builds the flow that requests a reset code and collects its results
    override suspend fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            val request = CreateUserPasswordResetCodeRequest(identifier)
            val newPasswordCode = flow(CreateResetCodeCoroutine(repository, request))

            val transform = newPasswordCode
                .onStart { uiState.value = ResetPasswordLoading(true) }
                .catch {
                    uiState.value = ResetPasswordLoading(false)
                    // Loading is cleared before the error so that the progress dialog is dismissed
                    // before the error dialog appears.
                    uiState.value = ResetPasswordError(R.string.generic_error)
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
            // The identifier goes to the success state as well as into the request.
            transform.collect {
                uiState.value = ResetPasswordLoading(false)
                // For example, a body result of 103 arrives as BaseResult.Error carrying
                // reset_already_requested, which becomes a ResetPasswordError with that message.
                uiState.value = when (it) {
                    is BaseResult.Success<*> -> ResetPasswordFragmentState.Success(identifier)
                    else -> ResetPasswordError((it as BaseResult.Error).code)
                }
            }
        }
    }
}
