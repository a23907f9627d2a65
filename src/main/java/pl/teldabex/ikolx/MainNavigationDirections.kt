/*
 * Navigation directions holding two global actions, each pairing a fixed action id with a Bundle
 * built on each read of arguments. One carries an optional LocatorEntity, the other a type string.
 */
package pl.teldabex.ikolx

import android.os.Bundle
import androidx.navigation.NavDirections
import android.os.Parcelable
import java.io.Serializable
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity

class MainNavigationDirections {

    data class ActionGlobalStartFragment(val locatorEntity: LocatorEntity?) : NavDirections {
        override val actionId: Int = R.id.action_global_startFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // The check is made on the class, not the value, so the branch is fixed per build. If
            // LocatorEntity is neither Parcelable nor Serializable, the bundle has no
            // locatorEntity key. A null entity is still stored under the key.
            if (Parcelable::class.java.isAssignableFrom(LocatorEntity::class.java)) {
                result.putParcelable("locatorEntity", locatorEntity as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(LocatorEntity::class.java)) {
                result.putSerializable("locatorEntity", locatorEntity as Serializable?)
            }
            return result
        }
    }

    data class ActionGlobalWebFragment(val type: String) : NavDirections {
        override val actionId: Int = R.id.web_page_show

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("type", type)
            return result
        }
    }
}
