package app.contract

import pl.teldabex.ikolx.data.contract.remote.dto.CreateMobileContractResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface MobileContractApi {
    @POST("iiaCreateMobileContract")
    suspend fun createMobileContract(@Body request: ContractRequest): Response<CreateMobileContractResponse>

    /** Registers an account with its consents and, like createMobileContract, the device's contract. */
    @POST("iiaRegistration")
    suspend fun register(@Body request: ContractRequest): Response<CreateMobileContractResponse>
}
