/*
 * Builds the navigation action from the invitation screen to Join, carrying the found locator as a
 * Parcelable argument.
 */
package pl.teldabex.ikolx.presentation.main.invitation

import android.os.Bundle
import androidx.navigation.NavDirections
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity

/**
 * The private constructor leaves the companion factory as the only way in.
 */
class InvitationFragmentDirections private constructor() {
	/** Stores the locator under "locatorEntity", the key JoinFragmentArgs.fromBundle reads. */
	private data class ActionInvitationFragmentToJoinFragment(val locatorEntity: LocatorEntity) : NavDirections {
		override val actionId: Int = R.id.action_invitationFragment_to_joinFragment

		/**
		 * A fresh Bundle is built on each read.
		 */
		override val arguments: Bundle
			get() = Bundle().apply { putParcelable("locatorEntity", locatorEntity) }
	}

	companion object {
		fun actionInvitationFragmentToJoinFragment(locatorEntity: LocatorEntity): NavDirections =
			ActionInvitationFragmentToJoinFragment(locatorEntity)
	}
}
