package app.locator.fetch

import app.network.api.LocatorApi
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pl.teldabex.ikolx.data.locator.remote.dto.GetMobileLocatorRequest
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity

class LocatorRepository @Inject constructor(private val api: LocatorApi) {
    /** Looks the locator up on the server; cold, one result per collection. */
    fun fetchLocator(request: GetMobileLocatorRequest): Flow<BaseResult<LocatorEntity>> =
        flow { fetchLocator(api, request) }
}
