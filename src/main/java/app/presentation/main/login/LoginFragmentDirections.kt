/*
 * Builds the navigation action from the login screen to the reset-password screen. The nullable
 * identifier goes into the argument Bundle under the key "identifier", and a new Bundle is built
 * on each read of arguments.
 */
package app.presentation.main.login

import android.os.Bundle
import androidx.navigation.NavDirections
import pl.teldabex.ikolx.R

object LoginFragmentDirections {
	fun actionLoginFragmentToResetPasswordFragment(identifier: String?): NavDirections =
		ActionLoginFragmentToResetPasswordFragment(identifier)

	private data class ActionLoginFragmentToResetPasswordFragment(
		val identifier: String?
	) : NavDirections {
		override val actionId: Int = R.id.action_loginFragment_to_resetPasswordFragment

		override val arguments: Bundle get() {
			val result = Bundle()
			result.putString("identifier", identifier)
			return result
		}
	}
}
