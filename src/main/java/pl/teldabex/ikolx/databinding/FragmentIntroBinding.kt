/*
 * Inflates fragment_intro and looks up its pager and button by id, handing them over as typed
 * fields.
 */
package pl.teldabex.ikolx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import pl.teldabex.ikolx.R

/** View binding of fragment_intro. */
class FragmentIntroBinding(val root: View, val viewPager: ViewPager2, val button: MaterialButton) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentIntroBinding {
            val root = inflater.inflate(R.layout.fragment_intro, parent, attach)
            // requireViewById throws if either id is missing from the inflated layout, so a layout
            // without them fails here rather than later.
            return FragmentIntroBinding(root, ViewCompat.requireViewById<ViewPager2>(root, R.id.viewPager), ViewCompat.requireViewById<MaterialButton>(root, R.id.button))
        }
    }
}
