/*
 * Inflates fragment_loading, whose root is itself the pager, so both fields hold the same
 * ViewPager2.
 */
package pl.teldabex.ikolx.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import pl.teldabex.ikolx.R

/** View binding of fragment_loading, setup's pager. */
class FragmentLoadingBinding(val root: ViewPager2, val pager: ViewPager2) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentLoadingBinding {
            // The cast throws ClassCastException if the returned view is not a ViewPager2.
            val root = inflater.inflate(R.layout.fragment_loading, parent, attach) as ViewPager2
            return FragmentLoadingBinding(root, root)
        }
    }
}
