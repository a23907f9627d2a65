package app.legal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.data.legal.remote.dto.GetLegalNoteRequest
import pl.teldabex.ikolx.data.legal.remote.dto.GetLegalNoteResponse
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.legal.entity.LegalNoteEntity

class LegalNoteFetcher(
    private val dataSource: LegalRepository,
    private val request: GetLegalNoteRequest
) {
    /**
     * Each collection makes one call and emits exactly one result.
     */
    fun fetch(): Flow<BaseResult<LegalNoteEntity>> = flow {
        val apiResponse = dataSource.api.getLegalNote(request)
        // If the response is not successful, a generic data error is emitted and the body is never read.
        if (!apiResponse.isSuccessful) {
            emit(BaseResult.Error(R.string.base_data_error, null))
        } else {
            // Throws, failing the flow instead of emitting an Error, when the body is null.
            val response: GetLegalNoteResponse = apiResponse.body()!!
            // Result 0 carries the note; other codes map to error messages
            when (response.result) {
                0 -> {
                    // Each !! throws if a result-0 response lacks that field, so a partial note
                    // fails the flow.
                    val legalNote = LegalNoteEntity(
                        code = response.code!!,
                        title = response.title!!,
                        content = response.content!!,
                        preamble = response.preamble!!,
                        date = response.date!!
                    )
                    emit(BaseResult.Success(legalNote))
                }
                101 -> {
                    emit(BaseResult.Error(R.string.legal_note_outdated_error, null))
                }
                102 -> {
                    emit(BaseResult.Error(R.string.legal_note_no_resources_error, null))
                }
                else -> {
                    emit(BaseResult.Error(R.string.base_internal_error, null))
                }
            }
        }
    }
}
