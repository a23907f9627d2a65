/*
 * Holds the contract's open date and its invitation, and is nested as the contract field of
 * LocatorData.
 */
package pl.teldabex.ikolx.data.locator.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.util.Date

@Keep
data class ContractInvitation(
    @SerializedName("open_date") val openDate: Date,
    @SerializedName("invitation") val invitation: Invitation
)
