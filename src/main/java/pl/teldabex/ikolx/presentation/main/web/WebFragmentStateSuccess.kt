/*
 * Success web page state carrying the legal note to render.
 */
package pl.teldabex.ikolx.presentation.main.web

import app.loading.WebFragmentState
import pl.teldabex.ikolx.domain.legal.entity.LegalNoteEntity

data class WebFragmentStateSuccess(
    val legalNote: LegalNoteEntity
): WebFragmentState()
