package pl.teldabex.ikolx.data.legal.remote.dto

import J4.c_2
import androidx.annotation.Keep
import java.util.Date

/**
 * Every content field and date may be null; only result and resultDesc are declared non-null.
 */
@Keep
data class GetLegalNoteResponse(
    @c_2("code") val code: String?,
    @c_2("title") val title: String?,
    @c_2("content") val content: String?,
    @c_2("preamble") val preamble: String?,
    @c_2("date") val date: Date?,
    @c_2("result") val result: Int,
    @c_2("resultdesc") val resultDesc: String
)
