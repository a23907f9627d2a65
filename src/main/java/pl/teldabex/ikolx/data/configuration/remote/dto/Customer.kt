package pl.teldabex.ikolx.data.configuration.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * avatars and logos share the IconUrl type.
 */
@Keep
data class Customer(
    @c_2("name") val name: String,
    @c_2("short_name") val shortName: String,
    @c_2("avatars") val avatars: IconUrl,
    @c_2("logos") val logos: IconUrl,
)
