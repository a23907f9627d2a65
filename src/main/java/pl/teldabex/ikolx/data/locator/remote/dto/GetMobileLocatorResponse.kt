/*
 * Reply to a locator request, with a result code and description, and locator data that is null
 * when the server sends none.
 */
package pl.teldabex.ikolx.data.locator.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class GetMobileLocatorResponse(
    @SerializedName("locator") val locator: LocatorData?,
    @SerializedName("result") val result: Int,
    @SerializedName("resultdesc") val resultDesc: String
)
