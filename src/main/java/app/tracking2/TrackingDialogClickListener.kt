/*
 * Handles a dialog button by id. Id 0 starts tracking through the view model with the fragment's
 * context, and any other id finishes the hosting activity; the pressed button index is not used.
 */
package app.tracking2

import android.content.DialogInterface
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragment

class TrackingDialogClickListener(
    private val fragment: TrackingFragment,
    private val id: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        when (this.id) {
            0 -> {
                fragment.viewModel.startTracking(fragment.requireContext())
            }

            else -> {
                fragment.requireActivity().finish()
            }
        }
    }
}
