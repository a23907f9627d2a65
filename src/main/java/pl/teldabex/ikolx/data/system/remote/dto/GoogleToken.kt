package pl.teldabex.ikolx.data.system.remote.dto

import J4.c_2

/**
 * The token comes from the "public" key, which differs from the property name.
 */
data class GoogleToken(
    @c_2("public")
    var token: String
)
