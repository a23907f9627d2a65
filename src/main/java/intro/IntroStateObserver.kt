/*
 * Navigates to the start destination once the intro state leaves loading. An idle state navigates
 * with no locator, while SkipToJoin passes along its locatorEntity.
 */
package intro

import androidx.navigation.fragment.findNavController
import pl.teldabex.ikolx.MainNavigationActions
import pl.teldabex.ikolx.presentation.main.intro.IntroFragment
import pl.teldabex.ikolx.presentation.main.intro.IntroFragmentState

/**
 * Reacts to the intro screen's states by navigating away once the screen is no longer loading.
 */
internal class IntroStateObserver(private val fragment: IntroFragment) : suspend (IntroState) -> Unit {

    override suspend fun invoke(state: IntroState) {
        when(state) {
            // Loading does nothing, so navigation happens only after the view model sets a later
            // state.
            IntroStateLoading -> return
            IntroStateIdle -> {
                fragment.findNavController().navigate(MainNavigationActions.startFragmentAction(null))
                return
            }
            is IntroFragmentState.SkipToJoin -> {
                fragment.findNavController().navigate(MainNavigationActions.startFragmentAction(state.locatorEntity))
                return
            }
        }
    }
}
