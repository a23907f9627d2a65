/*
 * Handles clicks in registration dialogs, with kind picking the action. Kind 0 opens a web screen
 * for the tapped row, 1 registers again with the current field values, and any other value resets
 * the screen.
 */
package registration.ui

import android.content.DialogInterface
import androidx.navigation.fragment.findNavController
import pl.teldabex.ikolx.MainNavigationActions
import pl.teldabex.ikolx.presentation.main.registration.RegistrationFragment

class RegistrationDialogListener(
    private val fragment: RegistrationFragment,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // Rows 0 and 1 have their own types. Every later row falls to the last type.
                val type = when (which) {
                    0 -> "IXTOS"
                    1 -> "IXPP"
                    else -> "IXCONTR"
                }

                fragment.findNavController().navigate(MainNavigationActions.webFragmentAction(type))
            }

            // Used as the negative button of the email-taken dialog. It sends the email as typed,
            // not the suggested one.
            1 -> with(fragment) {
                val email = binding!!.email.editText?.text.toString()
                val password = binding!!.password.editText?.text.toString()

                viewModel.register(email, true, password, optIn = binding!!.optional.isChecked)
            }

            else -> {
                // Used as the plain error dialog's OK. Re-enabling submit undoes the disable done
                // by SubmitClickListener kind 0.
                fragment.viewModel.uiState.value = RegistrationState.Idle
                fragment.binding!!.submit.isEnabled = true
            }
        }
    }
}
