package app.presentation.password

import T2.q5_2
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import app.databinding.FragmentBinding
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import app.presentation.main.login.DialogListener
import pl.teldabex.ikolx.presentation.main.password.ResetPasswordFragment

class ResetPasswordSubmitListener(
    val binding: FragmentBinding,
    val fragment: ResetPasswordFragment,
    val kind: Int
): View.OnClickListener {
    override fun onClick(view: View?) {
        when(kind) {
            // Sends the identifier typed into the form
            0 -> {
                (binding.submitButton as Button).isEnabled = false

                val email: String = (binding.identifierLayout as TextInputLayout).editText?.text.toString()
                // Whitespace-only input is not empty and is sent as typed; only a truly empty
                // field shows the dialog.
                if (email.isEmpty()) {
                    u3.b_2(fragment.requireContext()).apply {
                        j(2132017506)
                        l(2132017509, null)
                        (e as h.d_2).l = DialogListener(2, binding)
                    }.i()
                } else {
                    q5_2.a(fragment)
                    val viewModel: ResetPasswordViewModel = fragment.viewModelDelegate.value
                    // Sending runs in viewModelScope, so it outlives this click and stops only
                    // when the view model is cleared.
                    viewModel.viewModelScope.launch(block = SendResetCodeCoroutine(viewModel, email))
                }
            }

            // Sends again the identifier shown on screen
            else -> {
                (binding.resendButton as Button).isEnabled = false

                val viewModel: ResetPasswordViewModel = fragment.viewModelDelegate.value
                // Resend reads the identifier from the success screen, which the state collector
                // fills from the Success state's email.
                val email: String = (fragment.binding!!.identifierView as TextView).text.toString()
                viewModel.viewModelScope.launch(block = SendResetCodeCoroutine(viewModel, email))
            }
        }
    }
}
