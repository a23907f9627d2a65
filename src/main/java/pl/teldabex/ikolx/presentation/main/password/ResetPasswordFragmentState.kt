package pl.teldabex.ikolx.presentation.main.password

import app.presentation.password.ResetPasswordViewState

/**
 * Success holds the email the code was sent for, which the screen shows in place of its form.
 */
sealed class ResetPasswordFragmentState : ResetPasswordViewState() {
    data class Success(
        val email: String,
    ) : ResetPasswordFragmentState()
}
