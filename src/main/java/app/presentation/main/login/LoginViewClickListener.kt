/*
 * Handles clicks on the login screen's views, choosing the action from the type given at
 * construction. All work goes through the passed LoginFragment, using its viewModel,
 * ssoGoogleLauncher and nav controller.
 */
package app.presentation.main.login

import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.common.KeyboardUtils
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.MainNavigationActions

class LoginViewClickListener(
	private val fragment: LoginFragment,
	private val type: Int
) : View.OnClickListener {
	override fun onClick(v: View?) {
		when (type) {
			0 -> with(fragment) {
				KeyboardUtils.hide(this)
				findNavController().navigateUp()
			}

			1 -> with(fragment) {
				ssoGoogleLauncher.launch(viewModel.googleSignInClient.signInIntent)
			}

			2 -> with(fragment) {
				val loginViewModel = viewModel
				val activity = requireActivity()
				// Runs in the view model's scope, so it is not cancelled when the fragment's view
				// is destroyed; the activity is captured before the launch.
				loginViewModel.viewModelScope.launch {
					loginViewModel.signInWithMicrosoft(
						this,
						activity
					)
				}
			}

			else -> with(fragment) {
				KeyboardUtils.hide(this)
				findNavController().navigate(MainNavigationActions.webFragmentAction("IXPP"))
			}
		}
	}
}
