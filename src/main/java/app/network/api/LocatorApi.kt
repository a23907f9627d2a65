package app.network.api

import pl.teldabex.ikolx.data.locator.remote.dto.GetMobileLocatorRequest
import pl.teldabex.ikolx.data.locator.remote.dto.GetMobileLocatorResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface LocatorApi {
    /**
     * The request is the payload of endpoint iiaGetMobileLocator; the response arrives wrapped in
     * Response.
     */
    @POST("iiaGetMobileLocator")
    suspend fun getMobileLocator(@Body getMobileLocatorRequest: GetMobileLocatorRequest): Response<GetMobileLocatorResponse>
}
