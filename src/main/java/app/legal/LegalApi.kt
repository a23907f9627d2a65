/*
 * Declares the Retrofit call that posts a legal-note request to iiaGetLegalNote and returns the
 * wrapped HTTP response.
 */
package app.legal

import pl.teldabex.ikolx.data.legal.remote.dto.GetLegalNoteRequest
import pl.teldabex.ikolx.data.legal.remote.dto.GetLegalNoteResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface LegalApi {
    @POST("iiaGetLegalNote")
    suspend fun getLegalNote(@Body request: GetLegalNoteRequest): Response<GetLegalNoteResponse>
}
