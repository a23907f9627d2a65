/*
 * Declares the Retrofit POST that fetches the server's system variables; HTTP errors come back
 * inside Response rather than being thrown.
 */
package app.device

import listener.SystemVariablesRequest
import pl.teldabex.ikolx.data.system.remote.dto.GetSystemVariablesResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SystemApi {
    @POST("iiaGetSystemVariables")
    suspend fun getSystemVariables(@Body request: SystemVariablesRequest): Response<GetSystemVariablesResponse>
}
