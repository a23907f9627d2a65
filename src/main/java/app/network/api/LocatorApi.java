package app.network.api;

import endpoints.Endpoint;
import endpoints.Payload;

import kotlin.coroutines.Continuation;

import pl.teldabex.ikolx.data.locator.remote.dto.GetMobileLocatorRequest;
import pl.teldabex.ikolx.data.locator.remote.dto.GetMobileLocatorResponse;

import transport.ApiResponse;

public interface LocatorApi {
    /**
     * The request is the payload of endpoint iiaGetMobileLocator; the response arrives through the
     * continuation wrapped in ApiResponse.
     */
    @Endpoint("iiaGetMobileLocator")
    Object getMobileLocator(@Payload GetMobileLocatorRequest getMobileLocatorRequest, Continuation<? super ApiResponse<GetMobileLocatorResponse>> continuation);
}
