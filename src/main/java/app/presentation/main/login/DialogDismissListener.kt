/*
 * Re-enables buttons or clears a stored dialog reference when a dialog is dismissed. An integer
 * type code picks the action, and the untyped target is cast to match it.
 */
package app.presentation.main.login

import android.content.DialogInterface
import pl.teldabex.ikolx.presentation.main.password.ResetPasswordFragment
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragment
import databinding.FragmentResetPasswordBinding

class DialogDismissListener(
    private val type: Int,
    private val target: Any
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // The type and target must agree: 0 needs a LoginFragment, 1 a ResetPasswordFragment, 2 a
        // FragmentResetPasswordBinding, and any other value a SettingsFragment. A mismatch throws
        // ClassCastException.
        when (type) {
            0 -> {
                (target as LoginFragment).binding.signInButton.isEnabled = true
            }

            1 -> {
                (target as ResetPasswordFragment).apply {
                    // binding!! throws if the fragment's binding has already been cleared when the
                    // dialog is dismissed.
                    binding!!.buttonGo.isEnabled = true
                    binding!!.resendButton.isEnabled = true
                }
            }

            2 -> {
                (target as FragmentResetPasswordBinding).buttonGo.isEnabled = true
            }

            else -> {
                (target as SettingsFragment).locationMethodDialog = null
            }
        }
    }
}
