package pl.teldabex.ikolx.presentation.main.password

/**
 * Success holds the email the fragment forwards when it navigates to step two.
 */
sealed class ResetPasswordFragmentState {
    data class Success(
        val email: String,
    ) : ResetPasswordFragmentState()
}
