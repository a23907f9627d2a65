package pl.teldabex.ikolx.presentation.main.tracking

import app.tracking2.TrackingProblem

/**
 * TrackingOn with a null problem shows the normal state text instead.
 */
sealed class TrackingFragmentState {
    data class TrackingOff(val customerName: String?) : TrackingFragmentState()
    data class TrackingOn(
        val problem: TrackingProblem?,
        val customerName: String?,
    ) : TrackingFragmentState()

}
