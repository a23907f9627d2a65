package pl.teldabex.ikolx.data.locator.remote.dto

import J4.c_2
import androidx.annotation.Keep
import java.util.Date

/**
 * Both fields are non-null, so every instance carries a date and an invitation.
 */
@Keep
data class ContractInvitation(
    @c_2("open_date") val openDate: Date,
    @c_2("invitation") val invitation: Invitation
)
