/*
 * Builds the navigation request from the start screen to the join screen. The LocatorEntity must
 * be non-null and is stored under the "locatorEntity" key, which StartFragmentArgs.fromBundle
 * reads. Both constructors are private, so the companion function is the only way to get an
 * instance.
 */
package pl.teldabex.ikolx.presentation.main.start

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity
import java.io.Serializable

class StartFragmentDirections private constructor() {
	private data class ActionStartFragmentToJoinFragment(
		val locatorEntity: LocatorEntity
	) : NavDirections {
		override val actionId: Int = R.id.action_startFragment_to_joinFragment

		override val arguments: Bundle
			@Suppress("CAST_NEVER_SUCCEEDS")
			get() {
				val result = Bundle()
				// Parcelable is checked first, so a type that is also Serializable is stored with
				// putParcelable. A new Bundle is built on every read.
				if (Parcelable::class.java.isAssignableFrom(LocatorEntity::class.java)) {
					result.putParcelable("locatorEntity", this.locatorEntity as Parcelable)
				} else if (Serializable::class.java.isAssignableFrom(LocatorEntity::class.java)) {
					result.putSerializable("locatorEntity", this.locatorEntity as Serializable)
				} else {
					// The failure happens when arguments is read, not when the action is created.
					throw UnsupportedOperationException(LocatorEntity::class.java.name
							+ " must implement Parcelable or Serializable or must be an Enum.")
				}
				return result
			}
	}

	companion object {
		fun actionStartFragmentToJoinFragment(locatorEntity: LocatorEntity): NavDirections =
			ActionStartFragmentToJoinFragment(locatorEntity)
	}
}
