/*
 * Maps the JSON "public" value into the Google token string.
 */
package pl.teldabex.ikolx.data.system.remote.dto

import com.google.gson.annotations.SerializedName

data class GoogleToken(
    @SerializedName("public")
    var token: String
)
