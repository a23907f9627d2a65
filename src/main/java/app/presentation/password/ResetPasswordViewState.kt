package app.presentation.password

/** A state of the reset-password screen; its success is ResetPasswordFragmentState.Success. */
abstract class ResetPasswordViewState

object ResetPasswordIdle : ResetPasswordViewState()

data class ResetPasswordLoading(val isLoading: Boolean) : ResetPasswordViewState()

data class ResetPasswordError(val messageRes: Int) : ResetPasswordViewState()
