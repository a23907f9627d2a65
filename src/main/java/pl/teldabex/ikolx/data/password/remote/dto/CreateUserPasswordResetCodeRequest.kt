package pl.teldabex.ikolx.data.password.remote.dto

import J4.c_2
import app.location.BaseRequest
import java.util.Locale

data class CreateUserPasswordResetCodeRequest(
    @c_2("identifier")
    val identifier: String,
    @c_2("application")
    val application: String,
    @c_2("lang")
    val lang: String,
) : BaseRequest() {

    /**
     * Defaults application to "GPS" and lang to the device locale's language code.
     */
    constructor(
        identifier: String
    ) : this(
        identifier = identifier,
        application = "GPS",
        lang = Locale.getDefault().language,
    )
}
