package pl.teldabex.ikolx.data.configuration.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * Every member is a non-nullable Kotlin type.
 */
@Keep
data class ContractData(
    @c_2("code") val code: String,
    @c_2("contract") val contract: Contract,
    @c_2("locator") val locator: Locator,
    @c_2("customer") val customer: Customer,
    @c_2("config") val config: Configuration
)
