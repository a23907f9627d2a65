/*
 * Inflates fragment_login and resolves every view of the sign-in screen by id, including the
 * animated GifImageView, into one holder the login screen reads.
 */
package pl.teldabex.ikolx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout
import pl.droidsonroids.gif.GifImageView
import pl.teldabex.ikolx.R

/** View binding of fragment_login. */
class FragmentLoginBinding(
    val root: View,
    val toolbar: MaterialToolbar,
    val emailLayout: TextInputLayout,
    val passwordLayout: TextInputLayout,
    val forgotPasswordButton: Button,
    val signInButton: Button,
    val googleButton: Button,
    val appleButton: Button,
    val registerButton: Button,
    val gifView: GifImageView
) {
    /**
     * Kept in the companion so a binding is made without an existing instance.
     */
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentLoginBinding {
            // The layout is inflated before any lookup; with attach true the returned view is the
            // parent, which then becomes root.
            val root = inflater.inflate(R.layout.fragment_login, parent, attach)
            // Each button is looked up as a plain Button, so the layout may use any Button
            // subclass there; requireViewById throws on the first id it cannot find.
            return FragmentLoginBinding(
                root,
                ViewCompat.requireViewById<MaterialToolbar>(root, R.id.toolbar),
                ViewCompat.requireViewById<TextInputLayout>(root, R.id.emailLayout),
                ViewCompat.requireViewById<TextInputLayout>(root, R.id.passwordLayout),
                ViewCompat.requireViewById<Button>(root, R.id.forgotPasswordButton),
                ViewCompat.requireViewById<Button>(root, R.id.signInButton),
                ViewCompat.requireViewById<Button>(root, R.id.googleButton),
                ViewCompat.requireViewById<Button>(root, R.id.appleButton),
                ViewCompat.requireViewById<Button>(root, R.id.registerButton),
                ViewCompat.requireViewById<GifImageView>(root, R.id.gifView)
            )
        }
    }
}
