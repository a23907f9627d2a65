/*
 * Status as a numeric id with its name, used by LocatorData.
 */
package pl.teldabex.ikolx.data.locator.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class Status(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
)
