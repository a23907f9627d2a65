/*
 * Gson target for the modify reply, holding only the numeric result code and its description text.
 */
package pl.teldabex.ikolx.data.configuration.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class ModifyMobileLocatorConfigurationResponse(
    @SerializedName("result") val result: Int,
    @SerializedName("resultdesc") val resultDesc: String
)
