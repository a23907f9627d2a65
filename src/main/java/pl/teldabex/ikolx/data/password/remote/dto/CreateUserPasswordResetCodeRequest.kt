/*
 * Gson request body asking the server to create a password reset code for an account identifier.
 */
package pl.teldabex.ikolx.data.password.remote.dto

import com.google.gson.annotations.SerializedName
import app.location.BaseRequest
import java.util.Locale

data class CreateUserPasswordResetCodeRequest(
    @SerializedName("identifier")
    val identifier: String,
    @SerializedName("application")
    val application: String,
    @SerializedName("lang")
    val lang: String,
) : BaseRequest() {

    /**
     * Fixes application to "GPS" and takes lang from the device's default locale, such as "pl".
     */
    constructor(
        identifier: String
    ) : this(
        identifier = identifier,
        application = "GPS",
        lang = Locale.getDefault().language,
    )
}
