/*
 * Locator record holding its code, contract with invitation, status, and customer; the customer
 * type comes from the configuration DTO package.
 */
package pl.teldabex.ikolx.data.locator.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import pl.teldabex.ikolx.data.configuration.remote.dto.Customer

@Keep
data class LocatorData(
    @SerializedName("code") val code: String,
    @SerializedName("contract") val contract: ContractInvitation,
    @SerializedName("status") val status: Status,
    @SerializedName("customer") val customer: Customer
)
