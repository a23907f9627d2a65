package app.gif

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import pl.teldabex.ikolx.R

/**
 * Once the loading animation ends its loop after an account's contract was created, stops it and moves on to the
 * Configuration step's screen, setup, with nothing left to go back to. [kind] is the screen (1: registration).
 */
class GifLoadingListener(
    private val gifDrawable: GifDrawable,
    private val fragment: Fragment,
    val kind: Int
) : AnimationListener {
    override fun onAnimationCompleted(loopNumber: Int) {
        gifDrawable.stop()
        fragment.findNavController().navigate(R.id.setupFragment, null, navOptions { popUpTo(R.id.main_graph) { inclusive = true } })
    }
}
