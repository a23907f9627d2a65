/*
 * Renders each reset-password view state on the fragment: it shows or dismisses a progress dialog,
 * swaps the form for the success panel, or raises a blocking error dialog. It writes straight into
 * the fragment's binding and progressDialog, so it must only run while the fragment's view exists.
 */
package app.presentation.password

import android.view.View
import app.loading.DialogClickListener
import app.presentation.main.login.DialogDismissListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.password.ResetPasswordFragment
import pl.teldabex.ikolx.presentation.main.password.ResetPasswordFragmentState
import util.PermissionUtil

class ResetPasswordStateCollector(
    val fragment: ResetPasswordFragment
): suspend (ResetPasswordViewState) -> Unit {
    override suspend fun invoke(state: ResetPasswordViewState) {
        when(state) {
            ResetPasswordIdle -> Unit

            is ResetPasswordLoading -> {
                if (state.isLoading)
                    // The dialog is kept on the fragment so that the later Loading(false) state
                    // can dismiss this same instance.
                    fragment.progressDialog = PermissionUtil.showProgressDialog(fragment.requireContext())

                else fragment.progressDialog.dismiss()
            }

            is ResetPasswordFragmentState.Success -> {
                fragment.binding!!.identifierView.text = state.email

                fragment.binding!!.formGroup.visibility = View.GONE
                fragment.binding!!.successGroup.visibility = View.VISIBLE

                // The submit listener disables these buttons on click, and success turns them back
                // on.
                fragment.binding!!.buttonGo.isEnabled = true
                fragment.binding!!.resendButton.isEnabled = true
            }

            is ResetPasswordError -> MaterialAlertDialogBuilder(fragment.requireContext()).apply {
                setMessage(state.messageRes)
                // The dialog cannot be cancelled, so it only closes through OK.
                setCancelable(false)
                // OK returns the screen to idle; closing the dialog re-enables both buttons.
                setPositiveButton(R.string.ok, DialogClickListener(3, fragment))
                setOnDismissListener(DialogDismissListener(1, fragment))
            }.show()
        }
    }
}
