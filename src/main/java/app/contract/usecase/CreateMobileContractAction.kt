/*
 * Turns one contract-service call into a cold Flow that emits a single BaseResult per collection.
 * The register flag picks which endpoint is called, and both responses are read through the same
 * result-code table. Code 0 builds a MobileContractEntity as Success. Codes 201 and 202 attach
 * extra data to their error, and code 111 also clears the data store before reporting. Unlisted
 * codes and non-2xx HTTP statuses map to fixed fallback messages.
 */
package app.contract.usecase

import pl.teldabex.ikolx.R
import app.contract.ContractRequest
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.contract.entity.MobileContractEntity
import pl.teldabex.ikolx.domain.contract.entity.PreviousContractEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Maps one create-contract call for a fixed request to a single BaseResult; with [register] the call is the
 * registration, which answers the same way.
 */
class CreateMobileContractAction(
    private val repository: ContractRepository,
    private val request: ContractRequest,
    private val register: Boolean = false
) {
    /**
     * Because flow {} is cold, the network call runs again on each collection, and every path
     * through the block emits at most once.
     */
    operator fun invoke(): Flow<BaseResult<*>> = flow {
        val apiResponse = if (register) repository.contractService.register(request) else repository.contractService.createMobileContract(request)
        if (apiResponse.isSuccessful) {
            // Each read of body() is asserted with !!, so a successful response with no body
            // throws into the collector instead of emitting an error. Any result code not listed
            // below, such as 150, falls through to the error_1175 fallback.
            when (apiResponse.body()!!.result) {
                0 -> {
                    val response = apiResponse.body()!!
                    // customer, contract, user and sid must all be present for code 0; a missing
                    // one throws rather than producing an error result.
                    val entity = MobileContractEntity(
                        customerCode = response.customer!!.code,
                        contractCode = response.contract!!.code,
                        user = response.user!!,
                        sid = response.sid!!
                    )
                    emit(BaseResult.Success(entity))
                }

                191 -> emit(BaseResult.Error(R.string.error_999))
                102 -> emit(BaseResult.Error(R.string.error_666))
                103 -> emit(BaseResult.Error(R.string.error_1001))
                171 -> emit(BaseResult.Error(R.string.error_1267))
                172 -> emit(BaseResult.Error(R.string.error_1268))
                // Unlike the plain errors, this one carries the response's emailSuggestion
                // alongside the string resource, so the collector can show it.
                201 -> {
                    val response = apiResponse.body()!!
                    emit(
                        BaseResult.Error(
                            R.string.error_1191,
                            response.emailSuggestion
                        )
                    )
                }

                202 -> {
                    val response = apiResponse.body()!!
                    // previousContract is asserted only here; the later reads reuse it through a
                    // smart cast, so this first access is the only one that can throw.
                    val entity = PreviousContractEntity(
                        code = response.previousContract!!.code,
                        imei = response.previousContract.imei,
                        openDate = response.previousContract.openDate,
                        closeDate = response.previousContract.closeDate,
                        label = response.previousContract.label
                    )
                    emit(
                        BaseResult.Error(R.string.error_1199, entity)
                    )
                }

                111 -> {
                    // Stored data is wiped before the error is reported
                    repository.dataStoreRepository.clearData()
                    // If clearData throws, nothing is emitted for this code, because the emit runs
                    // only after the clear returns.
                    emit(BaseResult.Error(R.string.error_1111))
                }

                112 -> emit(BaseResult.Error(R.string.error_1121))
                113 -> emit(BaseResult.Error(R.string.error_1120))
                121 -> emit(BaseResult.Error(R.string.error_1114))
                122 -> emit(BaseResult.Error(R.string.error_1115))
                123 -> emit(BaseResult.Error(R.string.error_1116))
                124 -> emit(BaseResult.Error(R.string.error_1118))
                // Both 141 and 142 report the same message.
                141, 142 -> emit(BaseResult.Error(R.string.error_1162))
                143 -> emit(BaseResult.Error(R.string.error_1161))
                144 -> emit(BaseResult.Error(R.string.error_1109))
                145 -> emit(BaseResult.Error(R.string.error_1112))
                146 -> emit(BaseResult.Error(R.string.error_1113))
                147 -> emit(BaseResult.Error(R.string.error_1110))
                151 -> emit(BaseResult.Error(R.string.error_1094))
                152 -> emit(BaseResult.Error(R.string.error_1098))
                153 -> emit(BaseResult.Error(R.string.error_1095))
                154 -> emit(BaseResult.Error(R.string.error_1105))
                155 -> emit(BaseResult.Error(R.string.error_1106))
                161 -> emit(BaseResult.Error(R.string.error_1092))
                162 -> emit(BaseResult.Error(R.string.error_1089))
                163 -> emit(BaseResult.Error(R.string.error_1091))
                164 -> emit(BaseResult.Error(R.string.error_1093))
                165 -> emit(BaseResult.Error(R.string.error_1090))
                else -> emit(BaseResult.Error(R.string.error_1175))
            }
        } else {
            // Reached for any non-2xx HTTP status; the body is never read here, so result codes
            // are consulted only for successful responses.
            emit(BaseResult.Error(R.string.error_1155))
        }
    }
}
