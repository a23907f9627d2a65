package pl.teldabex.ikolx.data.system.remote.dto

import J4.c_2

/**
 * The key "web:tracker" contains a colon, so it is mapped explicitly onto web.
 */
data class Sso(
    @c_2("web:tracker")
    var web: SsoWeb
)
