package pl.teldabex.ikolx.data.password.remote.dto

import J4.c_2
import androidx.annotation.Keep

@Keep
data class CreateUserPasswordResetCodeResponse(
    @c_2("result")
    val result: Int,
    @c_2("resultdesc")
    val resultDesc: String
)
