package registration.ui

/** What the registration screen shows. */
sealed class RegistrationState {
    /** The form. */
    object Idle : RegistrationState()

    /** While [enabled], the loading animation shows and back is held. */
    data class LoaderState(val enabled: Boolean) : RegistrationState()

    /** The account and its contract are created: the screen moves on once the loading animation ends its loop. */
    object Registered : RegistrationState()
}
