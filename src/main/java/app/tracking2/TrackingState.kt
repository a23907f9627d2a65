package app.tracking2

/**
 * What the tracking screen shows (TrackingStateUpdater renders it): tracking off or on with its first problem
 * (TrackingFragmentState), a request in progress (LoadingState), a failed request (ErrorState), or nothing yet.
 */
abstract class TrackingState

/** Nothing resolved yet: the views stay as they are. */
object TrackingFragmentStateIdle : TrackingState()
