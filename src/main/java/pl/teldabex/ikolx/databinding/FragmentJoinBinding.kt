/*
 * Inflates fragment_join and resolves its toolbar, the two name texts and both buttons by id;
 * setupView then fills the two texts.
 */
package pl.teldabex.ikolx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import pl.teldabex.ikolx.R

/** View binding of fragment_join. */
class FragmentJoinBinding(
    val root: View,
    val toolbar: MaterialToolbar,
    val userName: TextView,
    val customerName: TextView,
    val button: MaterialButton,
    val button1: MaterialButton
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentJoinBinding {
            // Every lookup below searches under this view; parent only matters for layout params
            // and, when attach is true, for which view is returned.
            val root = inflater.inflate(R.layout.fragment_join, parent, attach)
            // Any id missing from the layout makes requireViewById throw, so this constructor runs
            // only with all six views present.
            return FragmentJoinBinding(
                root,
                ViewCompat.requireViewById<MaterialToolbar>(root, R.id.toolbar),
                ViewCompat.requireViewById<TextView>(root, R.id.userName),
                ViewCompat.requireViewById<TextView>(root, R.id.customerName),
                ViewCompat.requireViewById<MaterialButton>(root, R.id.button),
                ViewCompat.requireViewById<MaterialButton>(root, R.id.button1)
            )
        }
    }
}
