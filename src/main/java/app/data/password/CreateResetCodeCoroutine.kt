package app.data.password

import kotlinx.coroutines.flow.FlowCollector
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.data.password.remote.dto.CreateUserPasswordResetCodeRequest
import pl.teldabex.ikolx.data.password.remote.dto.CreateUserPasswordResetCodeResponse
import pl.teldabex.ikolx.domain.common.base.BaseResult

class CreateResetCodeCoroutine(
    val dataSource: PasswordRepository,
    val request: CreateUserPasswordResetCodeRequest
): suspend (FlowCollector<Any?>) -> Unit {
    // Emits the outcome of the reset-code request, mapping the result code to a message
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        val response = dataSource.api.createPasswordResetCode(request)

        val body: CreateUserPasswordResetCodeResponse =
            if (response.isSuccessful)
                response.body()!!
            else {
                // When the response is not successful the body is never read and one fixed message is
                // emitted.
                collector.emit(BaseResult.Error(R.string.common_generic_server_exception, null))
                return
            }

        val message: Int =
            when(body.result) {
                0 -> {
                    collector.emit(BaseResult.Success(Unit))
                    return
                }

                103 -> R.string.reset_already_requested

                102 -> R.string.reset_unknown_account

                else -> R.string.common_unknown_error
            }

        // Each path emits exactly one value.
        collector.emit(BaseResult.Error(message, null))
    }
}
