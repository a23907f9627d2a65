/*
 * Handles the two non-submit buttons of the reset-password screen, with behaviour picked by kind
 * at construction: kind 0 pops the fragment off the navigation stack, and any other value opens a
 * chooser of apps in the e-mail category.
 */
package app.presentation.password

import android.content.Intent
import android.view.View
import androidx.navigation.fragment.findNavController
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.password.ResetPasswordFragment

class ResetPasswordClickListener(
    val fragment: ResetPasswordFragment,
    val kind: Int
): View.OnClickListener {
    override fun onClick(view: View?) {
        when(kind) {
            0 -> fragment.findNavController().navigateUp()

            // Lets the user pick an e-mail app
            else -> {
                fragment.startActivity(Intent.createChooser(
                    Intent(Intent.ACTION_MAIN).apply {
                        addCategory(Intent.CATEGORY_APP_EMAIL)
                    },
                    fragment.getString(R.string.reset_choose_email_app)
                ))
            }
        }
    }
}
