/*
 * Inflates onboarding_page and holds its root along with six child views, each found once by id,
 * so callers reach them without searching the view tree again.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import pl.teldabex.ikolx.R

/** View binding of onboarding_page, the layout of every BaseOnboardingPage. */
class OnboardingPageBinding(
    val root: View,
    val toolbar: View,
    val image: View,
    val title: View,
    val description: View,
    val note: View,
    val button: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): OnboardingPageBinding {
            // When attach is true and parent is not null, LayoutInflater returns the parent rather
            // than the layout's own root, so root is then the parent and the lookups below search
            // all of it.
            val root = inflater.inflate(R.layout.onboarding_page, parent, attach)
            // requireViewById throws IllegalArgumentException when an id is not under root, so a
            // layout missing any of these six ids fails here at inflation rather than later.
            return OnboardingPageBinding(
                root,
                ViewCompat.requireViewById<View>(root, R.id.toolbar),
                ViewCompat.requireViewById<View>(root, R.id.image),
                ViewCompat.requireViewById<View>(root, R.id.title),
                ViewCompat.requireViewById<View>(root, R.id.description),
                ViewCompat.requireViewById<View>(root, R.id.note),
                ViewCompat.requireViewById<View>(root, R.id.button)
            )
        }
    }
}
