/*
 * Inflates fragment_registration and keeps typed references to its toolbar, the e-mail and
 * password fields, the three consent checkboxes, the link text, three buttons and the loading GIF.
 * Each view is found once by id and typed as its field declares, so the fragment reads them
 * without further lookups.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputLayout
import pl.droidsonroids.gif.GifImageView
import pl.teldabex.ikolx.R

/** View binding of fragment_registration: [checkBox] ticks both consents, [required] gates the submit. */
class RegistrationBinding(
    val root: View,
    val toolbar: MaterialToolbar,
    val email: TextInputLayout,
    val password: TextInputLayout,
    val checkBox: MaterialCheckBox,
    val required: MaterialCheckBox,
    val optional: MaterialCheckBox,
    val linkText: TextView,
    val submit: Button,
    val button1: Button,
    val button2: Button,
    val loader: GifImageView
) {
    companion object {
        /**
         * The arguments are positional and several share a type (three MaterialCheckBox, three
         * Button), so swapping two ids of the same type still compiles but wires the wrong view to
         * a field.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): RegistrationBinding {
            // With attach true and a non-null parent, the inflater returns the parent, so root is
            // then the parent and the lookups search all of it.
            val root = inflater.inflate(R.layout.fragment_registration, parent, attach)
            // Each of the eleven lookups throws IllegalArgumentException if its id is missing, so
            // the layout must keep every one of these ids.
            return RegistrationBinding(
                root,
                ViewCompat.requireViewById<MaterialToolbar>(root, R.id.toolbar),
                ViewCompat.requireViewById<TextInputLayout>(root, R.id.email),
                ViewCompat.requireViewById<TextInputLayout>(root, R.id.password),
                ViewCompat.requireViewById<MaterialCheckBox>(root, R.id.checkBox),
                ViewCompat.requireViewById<MaterialCheckBox>(root, R.id.required),
                ViewCompat.requireViewById<MaterialCheckBox>(root, R.id.optional),
                ViewCompat.requireViewById<TextView>(root, R.id.linkText),
                ViewCompat.requireViewById<Button>(root, R.id.submit),
                ViewCompat.requireViewById<Button>(root, R.id.button1),
                ViewCompat.requireViewById<Button>(root, R.id.button2),
                ViewCompat.requireViewById<GifImageView>(root, R.id.loader)
            )
        }
    }
}
