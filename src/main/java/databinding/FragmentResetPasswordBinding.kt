/*
 * Inflates fragment_reset_password and looks up each view by id once. After that the screen
 * reaches its toolbar, form fields, buttons and both groups through typed fields instead of
 * repeated lookups.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout
import pl.teldabex.ikolx.R

/** View binding of fragment_reset_password: the form, and the success shown in its place. */
class FragmentResetPasswordBinding(
    val root: View,
    val materialToolbar: MaterialToolbar,
    val formGroup: Group,
    val tilIdentifier: TextInputLayout,
    val buttonGo: Button,
    val buttonSupport: Button,
    val successGroup: Group,
    val identifierView: TextView,
    val openMailButton: Button,
    val resendButton: Button,
    val buttonBack: Button
) {
    companion object {
        /**
         * If attach is true and parent is non-null, inflate returns the parent, so root is then
         * the parent and the ids are looked up inside it.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentResetPasswordBinding {
            val root = inflater.inflate(R.layout.fragment_reset_password, parent, attach)
            // The arguments are positional, so their order must match the constructor's.
            // requireViewById throws IllegalArgumentException for an id missing from the layout,
            // so a removed view fails here at inflation.
            return FragmentResetPasswordBinding(
                root,
                ViewCompat.requireViewById<MaterialToolbar>(root, R.id.materialToolbar),
                ViewCompat.requireViewById<Group>(root, R.id.formGroup),
                ViewCompat.requireViewById<TextInputLayout>(root, R.id.tilIdentifier),
                ViewCompat.requireViewById<Button>(root, R.id.buttonGo),
                ViewCompat.requireViewById<Button>(root, R.id.buttonSupport),
                ViewCompat.requireViewById<Group>(root, R.id.successGroup),
                ViewCompat.requireViewById<TextView>(root, R.id.identifierView),
                ViewCompat.requireViewById<Button>(root, R.id.openMailButton),
                ViewCompat.requireViewById<Button>(root, R.id.resendButton),
                ViewCompat.requireViewById<Button>(root, R.id.buttonBack)
            )
        }
    }
}
