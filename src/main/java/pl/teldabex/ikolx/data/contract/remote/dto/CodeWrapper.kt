/*
 * Gson DTO that wraps one JSON "code" string as an object.
 */
package pl.teldabex.ikolx.data.contract.remote.dto

import com.google.gson.annotations.SerializedName

data class CodeWrapper (

    @SerializedName("code")
    var code: String,
)
