/*
 * Gson response to the reset code request, carrying a numeric result code and its text
 * description.
 */
package pl.teldabex.ikolx.data.password.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class CreateUserPasswordResetCodeResponse(
    @SerializedName("result")
    val result: Int,
    @SerializedName("resultdesc")
    val resultDesc: String
)
