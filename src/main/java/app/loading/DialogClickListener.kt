/*
 * Handles a dialog button press by resetting the screen that showed the dialog. kind chooses the
 * screen and target holds it. The actions are: navigating back from the web screen; setting the
 * invitation, contract-error or reset-password state back to idle; re-enabling a view; or
 * disabling setup.
 */
package app.loading

import android.content.DialogInterface
import android.view.View
import androidx.navigation.fragment.findNavController
import app.presentation.password.ResetPasswordIdle
import pl.teldabex.ikolx.presentation.main.invitation.InvitationFragment
import pl.teldabex.ikolx.presentation.main.invitation.InvitationFragmentState
import pl.teldabex.ikolx.presentation.main.join.JoinFragment
import pl.teldabex.ikolx.presentation.main.password.ResetPasswordFragment
import pl.teldabex.ikolx.presentation.main.setup.SetupFragment
import pl.teldabex.ikolx.presentation.main.web.WebFragment
import r8.ContractIdle

// Several independent dialog handlers share this class; [kind] selects which one runs.
class DialogClickListener(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : DialogInterface.OnClickListener {

    /**
     * The which argument is ignored, so every button of the dialog performs the same action.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> (target as WebFragment).findNavController().navigateUp()
            1 -> (target as InvitationFragment).viewModel.uiState.value = InvitationFragmentState.Idle
            2 -> {
                val fragment = target as JoinFragment
                // Kind 2 resets two things at once: the contract error state and the enabled flag
                // of button1.
                fragment.contractViewModel.errorState.value = ContractIdle
                fragment.binding.button1.isEnabled = true
            }
            3 -> (target as ResetPasswordFragment).viewModel.uiState.value = ResetPasswordIdle
            4 -> (target as View).isEnabled = true
            else -> (target as SetupFragment).viewModel.updateEnabled(false)
        }
    }
}
