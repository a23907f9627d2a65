/*
 * Name and surname of the user attached to an Invitation.
 */
package pl.teldabex.ikolx.data.locator.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class UserName(
    @SerializedName("name") val name: String,
    @SerializedName("surname") val surname: String
)
