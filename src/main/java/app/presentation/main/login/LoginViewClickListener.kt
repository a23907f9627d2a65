package app.presentation.main.login

import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.common.KeyboardUtils
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.MainNavigationActions

class LoginViewClickListener(
	private val originalClass: LoginFragment,
	private val originalType: Int
) : View.OnClickListener {
	override fun onClick(v: View?) {
		when (originalType) {
			0 -> with(originalClass) {
				KeyboardUtils.hide(this)
				findNavController().navigateUp()
			}

			1 -> with(originalClass) {
				ssoGoogleLauncher.launch(viewModel.analyticsTracker.signInIntent)
			}

			2 -> with(originalClass) {
				// Captured before launch; the coroutine lives in the view model scope, not the
				// view's.
				val loginViewModel = viewModel
				val activity = requireActivity()
				loginViewModel.viewModelScope.launch {
					loginViewModel.authObserveActivity(
						this,
						activity
					)
				}
			}

			else -> with(originalClass) {
				KeyboardUtils.hide(this)
				findNavController().navigate(MainNavigationActions.webFragmentAction("IXPP"))
			}
		}
	}
}
