/*
 * Gson target for the get-configuration reply: nullable contract data under the key "data", plus a
 * numeric result code and its description.
 */
package pl.teldabex.ikolx.data.configuration.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class GetMobileLocatorConfigurationResponse(
    @SerializedName("data") val contractData: ContractData?,
    @SerializedName("result") val result: Int,
    @SerializedName("resultdesc") val resultDesc: String
)
