/*
 * Handles two registration clicks, picked by kind. Kind 0 navigates up. Any other value opens a
 * list dialog built from R.array.consent.
 */
package registration.ui

import android.view.View
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.registration.RegistrationFragment

class RegistrationClickListener(
    private val fragment: RegistrationFragment,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.findNavController().navigateUp()

            else -> {
                MaterialAlertDialogBuilder(view.context).run {
                    setItems(
                        R.array.consent,
                        RegistrationDialogListener(fragment, 0),
                    )
                    show()
                }
            }
        }
    }
}
