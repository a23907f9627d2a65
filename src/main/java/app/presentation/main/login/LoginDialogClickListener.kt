/*
 * Handles a dialog button press on the login screen. Type 0 resets the login state and re-enables
 * sign-in. Any other type launches logInNewDeviceCoroutine in the view model's scope.
 */
package app.presentation.main.login

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LoginDialogClickListener(
	private val fragment: LoginFragment,
	private val type: Int
) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		when (type) {
			0 -> with(fragment) {
				viewModel.loginState.value = LoginStateReset
				binding.signInButton.isEnabled = true
			}

			else -> with(fragment.viewModel) {
				viewModelScope.launch {
					logInNewDeviceCoroutine(this@with)
				}
			}
		}
	}
}
