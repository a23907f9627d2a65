package pl.teldabex.ikolx.presentation.main.intro

import intro.IntroState
import pl.teldabex.ikolx.domain.locator.entity.LocatorEntity

sealed class IntroFragmentState : IntroState {
    /** The intro is completed and the start screen opens Join with [locatorEntity]. */
    data class SkipToJoin(val locatorEntity: LocatorEntity?) : IntroFragmentState()
}
