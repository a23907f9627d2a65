/*
 * Click handler for the login screen, where an integer type code picks the action. Type 0 opens
 * password reset with the typed email filled in, and any other value starts an email-and-password
 * login.
 */
package app.presentation.main.login

import android.view.View
import androidx.navigation.fragment.findNavController
import pl.teldabex.ikolx.databinding.FragmentLoginBinding

class LoginClickListener(
    private val fragment: LoginFragment,
    private val binding: FragmentLoginBinding,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val navController = fragment.findNavController()
                // If the layout has no EditText, the null-safe call yields null, and toString()
                // then gives the text "null".
                val email = binding.emailLayout.editText?.text.toString()
                navController.navigate(LoginFragmentDirections.actionLoginFragmentToResetPasswordFragment(email))
            }

            else -> {
                // The clicked view is disabled to block repeated submits. DialogDismissListener
                // with type 0 re-enables signInButton when the duplicate-contract dialog closes.
                view.isEnabled = false
                val viewModel = fragment.viewModel
                val email = binding.emailLayout.editText?.text.toString()
                val password = binding.passwordLayout.editText?.text.toString()
                viewModel.launchRequest(
                    username = email,
                    password = password
                )
            }
        }
    }
}
