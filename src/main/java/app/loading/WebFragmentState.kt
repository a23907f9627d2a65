package app.loading

/** A state of the legal page (WebFragment): LoadingState, ErrorState or WebFragmentStateSuccess. */
abstract class WebFragmentState
