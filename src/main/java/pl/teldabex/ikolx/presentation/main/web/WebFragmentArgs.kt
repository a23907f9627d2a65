package pl.teldabex.ikolx.presentation.main.web

import android.os.Bundle
import androidx.navigation.NavArgs

/** The legal page's argument: the type of legal note to show (IXPP, IXTOS, IXCONTR). */
data class WebFragmentArgs(
    val type: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebFragmentArgs {
            bundle.classLoader = WebFragmentArgs::class.java.classLoader
            require(bundle.containsKey("type")) { "Required argument \"type\" is missing and does not have an android:defaultValue" }
            return WebFragmentArgs(requireNotNull(bundle.getString("type")) { "Argument \"type\" is marked as non-null but was passed a null value." })
        }
    }
}
