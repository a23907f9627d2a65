/*
 * Holds a legal note's code, title, preamble, content and date.
 */
package pl.teldabex.ikolx.domain.legal.entity

import java.util.Date

data class LegalNoteEntity(
    val code: String,
    val title: String,
    val content: String,
    val preamble: String,
    val date: Date
)
