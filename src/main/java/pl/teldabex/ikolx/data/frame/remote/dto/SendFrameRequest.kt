/*
 * Request body that sends frames to the server as one serialized string.
 */
package pl.teldabex.ikolx.data.frame.remote.dto

import app.location.BaseRequest
import com.google.gson.annotations.SerializedName

data class SendFrameRequest(
    @SerializedName("frames") val frames: String
) : BaseRequest()
