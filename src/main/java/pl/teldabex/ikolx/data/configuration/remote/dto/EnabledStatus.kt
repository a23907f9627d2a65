package pl.teldabex.ikolx.data.configuration.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * enabled is read from the key "enabled", with "allowed" listed as an alternate.
 */
@Keep
data class EnabledStatus(
    @c_2(alternate = ["allowed"], value = "enabled")
    val enabled: Int
)
