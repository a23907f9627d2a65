package app.presentation.main.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import callback.OnAnimationEndListener
import pl.droidsonroids.gif.GifDrawable
import pl.teldabex.ikolx.R

class LoginGifAnimationListener(
	private val gifDrawable: GifDrawable,
	private val originalClass: LoginFragment
) : OnAnimationEndListener {
	override fun onAnimationEnd() {
		// Playback stops before navigating, so the animation does not keep running once the screen
		// changes.
		gifDrawable.stop()
		originalClass.findNavController().navigate(ActionOnlyNavDirections(R.id.loginFragment))
	}
}
