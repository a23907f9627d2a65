/*
 * Reads the "web:tracker" SSO entry, whose colon key requires the explicit SerializedName mapping.
 */
package pl.teldabex.ikolx.data.system.remote.dto

import com.google.gson.annotations.SerializedName

data class Sso(
    @SerializedName("web:tracker")
    var web: SsoWeb
)
