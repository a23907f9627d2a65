/*
 * Calls the locator endpoint and turns its reply into one emission on the receiving flow
 * collector, unless the call throws. A body result of 0 gives a Success carrying a LocatorEntity.
 * Results 102 to 105 each map to their own error string, and any other result maps to an
 * unknown-error string. A non-successful HTTP response gives a server-exception error.
 */
package app.locator.fetch

import app.network.api.LocatorApi
import kotlinx.coroutines.flow.FlowCollector
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.data.locator.remote.dto.GetMobileLocatorRequest
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity

suspend fun FlowCollector<BaseResult<LocatorEntity>>.fetchLocator(
    api: LocatorApi,
    request: GetMobileLocatorRequest
) {
    val response = api.getMobileLocator(request)
    if (response.isSuccessful) {
        val body = response.body()!!
        when (body.result) {
            102 -> {
                emit(BaseResult.Error(R.string.locator_no_contract_detected_to_receive_locator))
            }
            103 -> {
                emit(BaseResult.Error(R.string.main_locator_qr_openbadge_issue))
            }
            104 -> {
                emit(BaseResult.Error(R.string.locator_no_mobile_locator_detected_to_open))
            }
            105 -> {
                emit(BaseResult.Error(R.string.locator_mobile_locator_is_already_terminated))
            }
            0 -> {
                // Only result 0 reads locator, which must be non-null here; the nested contract
                // invitation user and customer fields are flattened into the entity.
                val model = LocatorEntity(
                    contractCode = body.locator!!.code,
                    userName = body.locator.contract.invitation.user.name,
                    userSurname = body.locator.contract.invitation.user.surname,
                    customerName = body.locator.customer.name,
                    customerAvatar = body.locator.customer.avatars.url
                )
                emit(BaseResult.Success(model))
            }
            else -> {
                emit(BaseResult.Error(R.string.common_unknown_error))
            }
        }
    } else {
        emit(BaseResult.Error(R.string.common_generic_server_exception))
    }
}
