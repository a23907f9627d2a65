package pl.teldabex.ikolx.data.legal.remote.dto

import app.location.BaseRequest
import J4.c_2

/**
 * code is private and defaults to null, so only construction sets it.
 */
data class GetLegalNoteRequest(
    @c_2("type") val type: String,
    @c_2("lang") val lang: String,
    @c_2("code") private val code: String? = null
) : BaseRequest()
