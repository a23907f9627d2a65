/*
 * Turns each InvitationFragmentState into a UI effect on the fragment. These are scanner group
 * visibility, navigation to the join screen with the fetched locator, a blocking error dialog, or
 * the progress dialog; Idle does nothing.
 */
package pl.teldabex.ikolx.presentation.main.invitation

import android.view.View
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.FlowCollector
import pl.teldabex.ikolx.R
import util.PermissionUtil

class InvitationStateCollector(private val fragment: InvitationFragment) :
    FlowCollector<InvitationFragmentState> {
    override suspend fun emit(value: InvitationFragmentState) {
        when (value) {
            is QRScanningState -> fragment.binding.group.setVisibility(if (value.isEnabled) View.VISIBLE else View.GONE)
            is InvitationFragmentState.Success -> fragment.findNavController().navigate(
                InvitationFragmentDirections.actionInvitationFragmentToJoinFragment(
                    value.locator
                )
            )

            is ErrorState -> {
                // The dialog cannot be cancelled, so only the close button, whose handler does
                // nothing else, removes it.
                MaterialAlertDialogBuilder(fragment.requireContext())
                    .setTitle(value.errorResId)
                    .setCancelable(false)
                    .setPositiveButton(R.string.action_close) { _, _ -> }
                    .show()
            }

            is LoadingState -> {
                fragment.hideKeyboard()
                // A true value stores a new dialog in fragment.progressDialog, and a false one
                // dismisses whatever is stored there, so each false must follow a true.
                // fetchLocatorCoroutine keeps that order by emitting true in onStart.
                if (value.isLoading) {
                    fragment.progressDialog = PermissionUtil.showProgressDialog(fragment.requireContext())
                } else {
                    fragment.progressDialog.dismiss()
                }
            }

            InvitationFragmentState.Idle -> {}
        }
    }
}
