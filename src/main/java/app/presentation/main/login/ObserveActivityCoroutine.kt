package app.presentation.main.login

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow

suspend fun observeActivityCoroutine(viewModel: LoginViewModel, activity: FragmentActivity) {
    val strategy = viewModel.loginUseCase.strategy
    // Results emitted by the strategy go to LoginResultHandler; any exception thrown goes to
    // LoginErrorHandler.
    channelFlow { strategy.signIn(this, activity) }
        .catch(LoginErrorHandler(viewModel))
        .collect(LoginResultHandler(viewModel))
}
