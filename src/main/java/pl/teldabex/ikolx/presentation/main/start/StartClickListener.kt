/*
 * Turns an action code into one navigation from the start screen. Code 0 goes to the new screen
 * and 1 goes to setup.
 */
package pl.teldabex.ikolx.presentation.main.start

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import pl.teldabex.ikolx.R

class StartClickListener(
	private val fragment: StartFragment,
	private val actionType: Int
) : View.OnClickListener {
	override fun onClick(v: View) {
		// Any other code, including negative ones, goes to settings.
		when (actionType) {
			0 -> fragment.findNavController().navigate(ActionOnlyNavDirections(R.id.action_startFragment_to_newFragment))
			1 -> fragment.findNavController().navigate(ActionOnlyNavDirections(R.id.action_startFragment_to_setupFragment))
			else -> fragment.findNavController().navigate(ActionOnlyNavDirections(R.id.action_startFragment_to_settingFragment))
		}
	}
}
