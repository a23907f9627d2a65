/*
 * Handles the submit and resend buttons, chosen by kind. Each path disables its own button and
 * then starts SendResetCodeCoroutine in the view model's scope, whose states later turn the
 * buttons back on. The form path first checks the typed identifier, while the resend path reuses
 * the identifier shown on the success panel.
 */
package app.presentation.password

import android.view.View
import androidx.lifecycle.viewModelScope
import app.common.KeyboardUtils
import app.presentation.main.login.DialogDismissListener
import databinding.FragmentResetPasswordBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.password.ResetPasswordFragment
import resetpassword.ResetPasswordViewModel

class ResetPasswordSubmitListener(
    val binding: FragmentResetPasswordBinding,
    val fragment: ResetPasswordFragment,
    val kind: Int
): View.OnClickListener {
    override fun onClick(view: View?) {
        when(kind) {
            // Sends the identifier typed into the form
            0 -> {
                // The button is disabled before the check so a second tap can't send twice; the
                // empty-input dialog's dismiss listener is given the binding.
                binding.buttonGo.isEnabled = false

                val email: String = binding.tilIdentifier.editText?.text.toString()
                // Only a zero-length string is rejected, so whitespace-only input is sent.
                if (email.isEmpty()) {
                    MaterialAlertDialogBuilder(fragment.requireContext()).apply {
                        setMessage(R.string.reset_identifier_empty)
                        setPositiveButton(R.string.ok, null)
                        setOnDismissListener(DialogDismissListener(2, binding))
                    }.show()
                } else {
                    KeyboardUtils.hide(fragment)
                    val viewModel: ResetPasswordViewModel = fragment.viewModel
                    // The coroutine is launched in viewModelScope, so the request is tied to the
                    // view model rather than to this click.
                    viewModel.viewModelScope.launch(block = SendResetCodeCoroutine(viewModel, email))
                }
            }

            // Sends again the identifier shown on screen
            else -> {
                binding.resendButton.isEnabled = false

                val viewModel: ResetPasswordViewModel = fragment.viewModel
                val email: String = fragment.binding!!.identifierView.text.toString()
                viewModel.viewModelScope.launch(block = SendResetCodeCoroutine(viewModel, email))
            }
        }
    }
}
