package app.presentation.password

import app.data.password.CreateResetCodeCoroutine
import app.data.password.PasswordRemoteDataSource
import app.presentation.common.ViewModelAction
import app.presentation.flow.ResultCollector
import kotlinx.coroutines.CoroutineScope
import pl.teldabex.ikolx.data.password.remote.dto.CreateUserPasswordResetCodeRequest

class SendResetCodeCoroutine(
    val viewModel: ResetPasswordViewModel,
    val identifier: String
): suspend (CoroutineScope) -> Unit {
    // Builds the flow that requests a reset code and collects its results
    override suspend fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            val repository = repository
            val request = CreateUserPasswordResetCodeRequest(identifier)
            // The cast throws if the repository holds any other data source type.
            val dataSource = repository.dataSource as PasswordRemoteDataSource
            val newPasswordCode = k1.h_2(2, CreateResetCodeCoroutine(dataSource, request))

            val transform = F4.D_2(
                m6.r(ResetCodeStartAction(this, null), newPasswordCode),
                ViewModelAction(this, null, 3),
                2
            )
            // The identifier goes to ResultCollector as well as into the request.
            transform.b(ResultCollector(this, 6, identifier))
        }
    }
}
