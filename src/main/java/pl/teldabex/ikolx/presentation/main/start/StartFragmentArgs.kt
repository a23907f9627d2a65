/*
 * Rebuilds the start screen's optional LocatorEntity argument from a navigation bundle. If the
 * "locatorEntity" key is missing, the result is null.
 */
package pl.teldabex.ikolx.presentation.main.start

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity
import java.io.Serializable

data class StartFragmentArgs(
	val locatorEntity: LocatorEntity?
) : NavArgs {

	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): StartFragmentArgs {
			// The class loader is set so the bundle can restore LocatorEntity using the app's
			// classes.
			bundle.classLoader = StartFragmentArgs::class.java.classLoader
			val __locatorEntity : LocatorEntity?
			if (bundle.containsKey("locatorEntity")) {
				// The check is made on the class, so any bundle that has the key throws if
				// LocatorEntity is neither Parcelable nor Serializable. A stored null passes
				// through the cast as null.
				if (Parcelable::class.java.isAssignableFrom(LocatorEntity::class.java) ||
						Serializable::class.java.isAssignableFrom(LocatorEntity::class.java)) {
					__locatorEntity = bundle.get("locatorEntity") as LocatorEntity?
				} else {
					throw UnsupportedOperationException(LocatorEntity::class.java.name +
							" must implement Parcelable or Serializable or must be an Enum.")
				}
			} else {
				__locatorEntity = null
			}
			return StartFragmentArgs(__locatorEntity)
		}
	}
}
