package app.common

import android.view.inputmethod.InputMethodManager
import androidx.core.content.getSystemService
import androidx.fragment.app.Fragment

object KeyboardUtils {
    /** Hides the soft keyboard from the fragment's window; does nothing before its view exists. */
    fun hide(fragment: Fragment) {
        val view = fragment.view ?: return
        fragment.requireContext().getSystemService<InputMethodManager>()?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
