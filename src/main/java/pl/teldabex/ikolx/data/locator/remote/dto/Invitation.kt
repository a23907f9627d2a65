/*
 * Invitation with its expiry date, read from the JSON key expiry, and the user's name.
 */
package pl.teldabex.ikolx.data.locator.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.util.Date

@Keep
data class Invitation(
    @SerializedName("expiry") val expiryDate: Date,
    @SerializedName("user") val user: UserName
)
