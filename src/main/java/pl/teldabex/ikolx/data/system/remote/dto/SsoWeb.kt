package pl.teldabex.ikolx.data.system.remote.dto

import J4.c_2

/**
 * Holds the Google entry found under the "google" key of the web SSO object.
 */
data class SsoWeb(
    @c_2("google")
    var google: GoogleToken
)
