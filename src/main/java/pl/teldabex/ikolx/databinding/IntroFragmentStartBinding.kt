/*
 * Inflates intro_fragment_start and resolves its three MaterialButtons by id into one holder.
 */
package pl.teldabex.ikolx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.google.android.material.button.MaterialButton
import pl.teldabex.ikolx.R

/** View binding of intro_fragment_start. */
class IntroFragmentStartBinding(
    val root: View,
    val button: MaterialButton,
    val button1: MaterialButton,
    val button2: MaterialButton
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): IntroFragmentStartBinding {
            val root = inflater.inflate(R.layout.intro_fragment_start, parent, attach)
            // The three buttons are told apart only by their ids button, button1 and button2; any
            // missing one makes requireViewById throw, and no binding is built.
            return IntroFragmentStartBinding(
                root, ViewCompat.requireViewById<MaterialButton>(root, R.id.button), ViewCompat.requireViewById<MaterialButton>(root, R.id.button1), ViewCompat.requireViewById<MaterialButton>(root, R.id.button2)
            )
        }
    }
}
