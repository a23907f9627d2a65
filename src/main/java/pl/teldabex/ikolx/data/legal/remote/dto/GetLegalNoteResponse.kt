/*
 * Reply to a legal-note request, with a result code and description, and note fields that are all
 * nullable, including the date.
 */
package pl.teldabex.ikolx.data.legal.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.util.Date

/**
 * Gson does not enforce Kotlin non-null types, so a missing resultdesc would still arrive as null.
 */
@Keep
data class GetLegalNoteResponse(
    @SerializedName("code") val code: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("preamble") val preamble: String?,
    @SerializedName("date") val date: Date?,
    @SerializedName("result") val result: Int,
    @SerializedName("resultdesc") val resultDesc: String
)
