package app.presentation.main.login

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LoginDialogClickListener(
	private val originalClass: LoginFragment,
	private val originalType: Int
) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		// Type 0 resets the login state; any other type starts a new-device login.
		when (originalType) {
			0 -> with(originalClass) {
				viewModel.loginState.value = LoginStateReset
				binding.signInButton.isEnabled = true
			}

			else -> with(originalClass.viewModel) {
				viewModelScope.launch {
					logInNewDeviceCoroutine(this@with)
				}
			}
		}
	}
}
