/*
 * Rebuilds the reset screen's navigation argument from a Bundle. A missing "identifier" key
 * throws, but a key holding null gives a null identifier.
 */
package pl.teldabex.ikolx.presentation.main.password

import android.os.Bundle

import androidx.navigation.NavArgs

data class ResetPasswordFragmentArgs(
    val identifier: String?,
) : NavArgs {
    companion object {
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        @JvmStatic
        fun fromBundle(bundle: Bundle): ResetPasswordFragmentArgs {
            // Set before reading so the bundle's values unparcel with this app's classes.
            bundle.classLoader = ResetPasswordFragmentArgs::class.java.classLoader
            val __identifier: String?
            if (bundle.containsKey("identifier")) {
                __identifier = bundle.getString("identifier")
            } else {
                throw IllegalArgumentException("Required argument \"identifier\" is missing and does not have an android:defaultValue")
            }
            return ResetPasswordFragmentArgs(__identifier)
        }
    }
}
