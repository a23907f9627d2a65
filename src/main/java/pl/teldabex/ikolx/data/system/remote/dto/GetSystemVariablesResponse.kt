/*
 * Gson response for system variables, parsing the "data" object into SystemVariables alongside the
 * result code and description.
 */
package pl.teldabex.ikolx.data.system.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class GetSystemVariablesResponse(
    @SerializedName("data")
    val systemVariables: SystemVariables,
    @SerializedName("result")
    val result: Int,
    @SerializedName("resultdesc")
    val resultDesc: String
)
