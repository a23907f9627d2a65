/*
 * Error state holding a message resource and an extra. A String extra gets its own dialog.
 */
package registration.ui

import androidx.annotation.StringRes

data class ErrorState(
    @param:StringRes @field:StringRes val errorResId: Int,
    val resolvableExtra: Any?,
) : RegistrationState() {

    override fun toString() = "Error(errorResId=$errorResId, resolvableExtra=$resolvableExtra)"
}
