/*
 * Handles clicks by action: action 0 goes back up the stack, and any other action opens the web
 * screen with the "IXPP" argument.
 */
package pl.teldabex.ikolx.presentation.main.invitation

import android.view.View
import androidx.navigation.fragment.findNavController
import pl.teldabex.ikolx.MainNavigationActions

class InvitationClickListener(private val fragment: InvitationFragment, private val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Hiding the keyboard before navigating keeps it from staying over the
                // destination.
                fragment.hideKeyboard()
                fragment.findNavController().navigateUp()
            }

            else -> {
                fragment.hideKeyboard()
                fragment.findNavController().navigate(
                    MainNavigationActions.webFragmentAction("IXPP")
                )
            }
        }
    }
}
