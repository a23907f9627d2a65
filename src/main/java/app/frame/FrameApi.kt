/*
 * Declares the Retrofit call that posts one frame request to the iiaSendFrame endpoint and returns
 * the wrapped HTTP response.
 */
package app.frame

import pl.teldabex.ikolx.data.frame.remote.dto.SendFrameRequest
import pl.teldabex.ikolx.data.frame.remote.dto.SendFrameResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface FrameApi {
    @POST("iiaSendFrame")
    suspend fun sendFrame(@Body request: SendFrameRequest): Response<SendFrameResponse>
}
