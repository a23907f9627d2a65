package app.loading

import android.content.DialogInterface
import android.view.View
import androidx.navigation.fragment.findNavController
import app.join.JoinIdle
import app.presentation.password.ResetPasswordIdle
import app.setup.SetupFragment
import pl.teldabex.ikolx.presentation.main.invitation.InvitationFragment
import pl.teldabex.ikolx.presentation.main.invitation.InvitationIdle
import pl.teldabex.ikolx.presentation.main.join.JoinFragment
import pl.teldabex.ikolx.presentation.main.password.ResetPasswordFragment
import pl.teldabex.ikolx.presentation.main.web.WebFragment

// Several independent dialog handlers share this class; [kind] selects which one runs.
class DialogClickListener(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : DialogInterface.OnClickListener {

    /**
     * `which` is ignored, so every button of the dialog has the same effect.
     */
    override fun onClick(d: DialogInterface, which: Int) {
        when (kind) {
            0 -> (target as WebFragment).findNavController().navigateUp()
            // Resets the screen state to idle so the error is not shown again.
            1 -> (target as InvitationFragment).viewModel.uiState.value = InvitationIdle
            2 -> {
                val fragment = target as JoinFragment
                fragment.viewModel.errorState.value = JoinIdle
                // Clears the error and re-enables the join button for another attempt.
                fragment.binding.joinButton.isEnabled = true
            }
            3 -> (target as ResetPasswordFragment).viewModel.uiState.value = ResetPasswordIdle
            4 -> (target as View).isEnabled = true
            else -> (target as SetupFragment).viewModel.updateEnabled(false)
        }
    }
}
