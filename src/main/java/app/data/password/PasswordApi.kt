/*
 * Declares the Retrofit POST that asks the server to create a password reset code; a non-2xx
 * status is returned inside Response rather than thrown.
 */
package app.data.password

import pl.teldabex.ikolx.data.password.remote.dto.CreateUserPasswordResetCodeRequest
import pl.teldabex.ikolx.data.password.remote.dto.CreateUserPasswordResetCodeResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface PasswordApi {
    @POST("iiaCreateUserPasswordResetCode")
    suspend fun createPasswordResetCode(@Body request: CreateUserPasswordResetCodeRequest): Response<CreateUserPasswordResetCodeResponse>
}
