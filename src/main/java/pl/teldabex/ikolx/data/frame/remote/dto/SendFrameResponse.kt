package pl.teldabex.ikolx.data.frame.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * commands may be null, unlike result and resultDesc; callers must check.
 */
@Keep
data class SendFrameResponse(
    @c_2("result") val result: Int,
    @c_2("resultdesc") val resultDesc: String,
    @c_2("commands") val commands: List<String>?,
)
