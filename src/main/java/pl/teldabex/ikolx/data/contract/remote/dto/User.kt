/*
 * Gson DTO holding a user's code and login as mutable strings.
 */
package pl.teldabex.ikolx.data.contract.remote.dto

import com.google.gson.annotations.SerializedName

data class User (

    @SerializedName("code")
    var code: String,

    @SerializedName("login")
    var login: String
)
