package intro

/** A state of the intro screen, rendered by IntroStateObserver. */
interface IntroState

/** Nothing to do yet. */
object IntroStateLoading : IntroState

/** The intro is completed. */
object IntroStateIdle : IntroState
