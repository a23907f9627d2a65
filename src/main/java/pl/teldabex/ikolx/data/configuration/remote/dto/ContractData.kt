package pl.teldabex.ikolx.data.configuration.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Top-level payload bundling a code with contract, locator, customer and configuration. Gson can
 * still leave these non-null Kotlin fields null.
 */
@Keep
data class ContractData(
    @SerializedName("code") val code: String,
    @SerializedName("contract") val contract: Contract,
    @SerializedName("locator") val locator: Locator,
    @SerializedName("customer") val customer: Customer,
    @SerializedName("config") val config: Configuration
)
