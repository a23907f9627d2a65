package pl.teldabex.ikolx.data.locator.remote.dto

import J4.c_2
import androidx.annotation.Keep
import java.util.Date

/**
 * expiryDate holds the value annotated "expiry"; neither it nor user may be null.
 */
@Keep
data class Invitation(
    @c_2("expiry") val expiryDate: Date,
    @c_2("user") val user: UserName
)
