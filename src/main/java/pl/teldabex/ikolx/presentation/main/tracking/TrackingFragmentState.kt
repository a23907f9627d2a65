/*
 * Defines the screen's off and on states, both with a nullable customer name; only TrackingOn
 * holds an optional problem.
 */
package pl.teldabex.ikolx.presentation.main.tracking

import app.tracking2.TrackingProblem
import app.tracking2.TrackingState

sealed class TrackingFragmentState : TrackingState() {
    data class TrackingOff(val customerName: String?) : TrackingFragmentState()
    data class TrackingOn(
        val problem: TrackingProblem?,
        val customerName: String?,
    ) : TrackingFragmentState()

}
