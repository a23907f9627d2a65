package pl.teldabex.ikolx.data.frame.remote.dto

import app.location.BaseRequest
import J4.c_2

/**
 * Every frame goes into this single String field, not a list.
 */
data class SendFrameRequest(
    @c_2("frames") val frames: String
) : BaseRequest()
