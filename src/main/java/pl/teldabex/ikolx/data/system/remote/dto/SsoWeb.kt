/*
 * Holds the Google entry of the web tracker SSO settings.
 */
package pl.teldabex.ikolx.data.system.remote.dto

import com.google.gson.annotations.SerializedName

data class SsoWeb(
    @SerializedName("google")
    var google: GoogleToken
)
