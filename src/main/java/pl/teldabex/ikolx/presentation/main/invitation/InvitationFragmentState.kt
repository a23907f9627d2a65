package pl.teldabex.ikolx.presentation.main.invitation

import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity

/** The invitation screen's states; InvitationState is the base of the Java ones. */
abstract class InvitationFragmentState {
    object Idle : InvitationFragmentState()

    /** The locator of the entered code was found. */
    data class Success(val locator: LocatorEntity) : InvitationFragmentState()
}
