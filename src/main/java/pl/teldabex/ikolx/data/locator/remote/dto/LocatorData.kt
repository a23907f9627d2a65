package pl.teldabex.ikolx.data.locator.remote.dto

import J4.c_2
import androidx.annotation.Keep
import pl.teldabex.ikolx.data.configuration.remote.dto.Customer

/**
 * Every field is non-null, including the nested contract, status and customer objects.
 */
@Keep
data class LocatorData(
    @c_2("code") val code: String,
    @c_2("contract") val contract: ContractInvitation,
    @c_2("status") val status: Status,
    @c_2("customer") val customer: Customer
)
