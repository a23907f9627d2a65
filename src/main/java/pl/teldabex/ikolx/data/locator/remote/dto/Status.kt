package pl.teldabex.ikolx.data.locator.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * Pairs a numeric id with its name; both are required non-null values.
 */
@Keep
data class Status(
    @c_2("id") val id: Int,
    @c_2("name") val name: String
)
