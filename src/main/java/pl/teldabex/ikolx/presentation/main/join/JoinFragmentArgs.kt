/*
 * Reads the join screen's single required argument, locatorEntity, from a navigation Bundle.
 * fromBundle first sets the Bundle's class loader to this class's loader so the stored object can
 * be rebuilt. It throws UnsupportedOperationException if LocatorEntity is neither Parcelable nor
 * Serializable, and IllegalArgumentException if the key is missing or holds null.
 */
package pl.teldabex.ikolx.presentation.main.join

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity
import java.io.Serializable

data class JoinFragmentArgs(
    val locatorEntity: LocatorEntity
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): JoinFragmentArgs {
            bundle.classLoader = JoinFragmentArgs::class.java.classLoader
            val __locatorEntity : LocatorEntity?
            if (bundle.containsKey("locatorEntity")) {
                // The check is on the type, not the stored value, so it gives the same outcome for
                // every Bundle.
                if (Parcelable::class.java.isAssignableFrom(LocatorEntity::class.java) || Serializable::class.java.isAssignableFrom(LocatorEntity::class.java)) {
                    __locatorEntity = bundle.get("locatorEntity") as LocatorEntity?
                } else {
                    throw UnsupportedOperationException(LocatorEntity::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"locatorEntity\" is missing and does not have an android:defaultValue")
            }
            if (__locatorEntity == null) {
                throw IllegalArgumentException("Argument \"locatorEntity\" is marked as non-null but was passed a null value.")
            }
            return JoinFragmentArgs(__locatorEntity)
        }
    }
}
