package pl.teldabex.ikolx.databinding

import android.view.View
import android.view.ViewGroup

/** The lookup generated view bindings use (viewbinding's ViewBindings, a library the build doesn't have). */
object ViewBindings {
    /** The view with [id] among the descendants of [rootView], not [rootView] itself; null if there is none. */
    fun <T : View> findChildViewById(rootView: View, id: Int): T? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            rootView.getChildAt(i).findViewById<T>(id)?.let { return it }
        }
        return null
    }
}
