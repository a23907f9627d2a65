/*
 * Declares the Retrofit calls that read and change this device's locator configuration;
 * NetworkModule creates the implementation against the shared base URL and Gson converter.
 */
package app.config2

import pl.teldabex.ikolx.data.configuration.remote.dto.GetMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.data.configuration.remote.dto.GetMobileLocatorConfigurationResponse
import pl.teldabex.ikolx.data.configuration.remote.dto.ModifyMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.data.configuration.remote.dto.ModifyMobileLocatorConfigurationResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ConfigurationApi {
    /**
     * Both calls POST their request as a JSON body to a path relative to the base URL. A non-2xx
     * status comes back inside Response instead of being thrown, so callers must check it.
     */
    @POST("iiaGetMobileLocatorConfiguration")
    suspend fun getConfiguration(@Body request: GetMobileLocatorConfigurationRequest): Response<GetMobileLocatorConfigurationResponse>

    @POST("iiaModifyMobileLocatorConfiguration")
    suspend fun modifyConfiguration(@Body request: ModifyMobileLocatorConfigurationRequest): Response<ModifyMobileLocatorConfigurationResponse>
}
