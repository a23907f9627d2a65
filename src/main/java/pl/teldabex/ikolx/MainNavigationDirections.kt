package pl.teldabex.ikolx

import C0.E_2
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity

class MainNavigationDirections {

    private data class ActionGlobalStartFragment(val locatorEntity: LocatorEntity?) : E_2 {
        private val actionId: Int = 2131361856

        override fun a(): Bundle {
            val result = Bundle()
            // The check is on the declared class, not the value, so a null locatorEntity is still
            // stored under the key as null.
            if (Parcelable::class.java.isAssignableFrom(LocatorEntity::class.java)) {
                result.putParcelable("locatorEntity", locatorEntity as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(LocatorEntity::class.java)) {
                result.putSerializable("locatorEntity", locatorEntity as Serializable?)
            }
            return result
        }

        override fun b(): Int = actionId
    }

    private data class ActionGlobalWebFragment(val type: String) : E_2 {
        private val actionId: Int = R.id.web_page_show

        override fun a(): Bundle {
            val result = Bundle()
            result.putString("type", type)
            return result
        }

        override fun b(): Int = actionId
    }
}
