package app.presentation.main.login

import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import pl.teldabex.ikolx.R

class LoginGifAnimationListener(
	private val gifDrawable: GifDrawable,
	private val fragment: LoginFragment
) : AnimationListener {
	override fun onAnimationCompleted(loopNumber: Int) {
		// Playback stops before navigating, so the animation does not keep running once the screen
		// changes. The contract is saved with the Configuration step, whose screen is setup (as MainActivity
		// starts a stored one), with nothing left to go back to.
		gifDrawable.stop()
		fragment.findNavController().navigate(R.id.setupFragment, null, navOptions { popUpTo(R.id.main_graph) { inclusive = true } })
	}
}
