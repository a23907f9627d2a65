/*
 * Reply to a frame send, with a numeric result, its description, and a command list that may be
 * null.
 */
package pl.teldabex.ikolx.data.frame.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class SendFrameResponse(
    @SerializedName("result") val result: Int,
    @SerializedName("resultdesc") val resultDesc: String,
    @SerializedName("commands") val commands: List<String>?,
)
