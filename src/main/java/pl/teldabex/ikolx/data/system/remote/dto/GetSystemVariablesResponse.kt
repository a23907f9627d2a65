package pl.teldabex.ikolx.data.system.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * The variables arrive under the "data" key beside the result code and description.
 */
@Keep
data class GetSystemVariablesResponse(
    @c_2("data")
    val systemVariables: SystemVariables,
    @c_2("result")
    val result: Int,
    @c_2("resultdesc")
    val resultDesc: String
)
