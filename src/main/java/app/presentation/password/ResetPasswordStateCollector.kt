package app.presentation.password

import T2.o5
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.presentation.common.DialogButtonListener
import app.presentation.main.login.DialogListener
import pl.teldabex.ikolx.presentation.main.password.ResetPasswordFragment
import pl.teldabex.ikolx.presentation.main.password.ResetPasswordFragmentState

class ResetPasswordStateCollector(
    val fragment: ResetPasswordFragment
): suspend (ResetPasswordViewState) -> Unit {
    override suspend fun invoke(state: ResetPasswordViewState) {
        // Success swaps the form for the success group and re-enables both buttons that the submit
        // and resend clicks disabled.
        when(state) {
            ResetPasswordIdle -> Unit

            is ResetPasswordLoading -> {
                if (state.isLoading)
                    // Kept in the fragment so a later not-loading state dismisses this same
                    // dialog.
                    fragment.progressDialog = o5.d(fragment.requireContext())

                else fragment.progressDialog.dismiss()
            }

            is ResetPasswordFragmentState.Success -> {
                (fragment.binding!!.identifierView as TextView).text = state.email

                (fragment.binding!!.formGroup as Group).visibility = View.GONE
                (fragment.binding!!.successGroup as Group).visibility = View.VISIBLE

                (fragment.binding!!.submitButton as Button).isEnabled = true
                (fragment.binding!!.resendButton as Button).isEnabled = true
            }

            is ResetPasswordError -> u3.b_2(fragment.requireContext()).apply {
                // The text is the state's string resource, such as the one picked from the
                // reset-code result.
                j(state.messageRes)
                (e as h.d_2).k = false
                l(2132017509, DialogButtonListener(3, fragment))
                (e as h.d_2).l = DialogListener(1, fragment)
            }.i()
        }
    }
}
