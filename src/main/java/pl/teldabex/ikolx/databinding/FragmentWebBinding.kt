/*
 * Inflates fragment_web and resolves, by id, its toolbar, the WebView showing the legal page and a
 * progress view.
 */
package pl.teldabex.ikolx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.MaterialToolbar
import pl.teldabex.ikolx.R

/** View binding of fragment_web, the legal page. */
class FragmentWebBinding(
    val root: View,
    val toolbar: MaterialToolbar,
    val webView: WebView,
    val mobileProgressbar: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentWebBinding {
            val root = inflater.inflate(R.layout.fragment_web, parent, attach)
            // mobileProgressbar is typed as a plain View, so any view type in the layout is
            // accepted; a missing id throws from requireViewById.
            return FragmentWebBinding(
                root,
                ViewCompat.requireViewById<MaterialToolbar>(root, R.id.toolbar),
                ViewCompat.requireViewById<WebView>(root, R.id.webView),
                ViewCompat.requireViewById<View>(root, R.id.mobileProgressbar)
            )
        }
    }
}
