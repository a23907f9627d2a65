/*
 * Request for a legal note by type and language, with an optional code that callers cannot read
 * back.
 */
package pl.teldabex.ikolx.data.legal.remote.dto

import app.location.BaseRequest
import com.google.gson.annotations.SerializedName

data class GetLegalNoteRequest(
    @SerializedName("type") val type: String,
    @SerializedName("lang") val lang: String,
    @SerializedName("code") private val code: String? = null
) : BaseRequest()
