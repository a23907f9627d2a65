package pl.teldabex.ikolx.data.locator.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * Name and surname are kept as separate non-null strings, not one combined field.
 */
@Keep
data class UserName(
    @c_2("name") val name: String,
    @c_2("surname") val surname: String
)
