/*
 * Maps a JSON reply into nested code objects, a user, an earlier contract, the sid, an email
 * suggestion and a numeric result with its description.
 */
package pl.teldabex.ikolx.data.contract.remote.dto

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * Only result and resultDesc are non-nullable, so every other field may be absent.
 */
@Keep
data class CreateMobileContractResponse(

    @SerializedName("customer")
    val customer: CodeWrapper?,

    @SerializedName("contract")
    val contract: CodeWrapper?,

    @SerializedName("user")
    val user: User?,

    @SerializedName("sid")
    val sid: String?,

    @SerializedName("email_suggestion")
    val emailSuggestion: String?,

    @SerializedName("previous_contract")
    val previousContract: PreviousContract?,

    @SerializedName("result")
    val result: Int,

    @SerializedName("resultdesc")
    val resultDesc: String
)
