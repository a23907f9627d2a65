/*
 * Handles the registration screen's three submit actions, picked by kind. Kind 0 registers with
 * email and password. Kind 1 launches the intent from viewModel.googleSignIn through the
 * fragment's launcher. Any other value runs the repository sign-in in the view model scope. Every
 * kind first checks the required consent box; if it is unticked, it shows that box's error and a
 * dialog instead of proceeding. Only kind 0 disables the tapped button and hides the keyboard.
 */
package registration.ui

import android.view.View
import androidx.lifecycle.viewModelScope
import app.common.KeyboardUtils
import app.databinding.RegistrationBinding
import app.loading.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.registration.RegistrationFragment

class SubmitClickListener(
    private val binding: RegistrationBinding,
    private val fragment: RegistrationFragment,
    private val kind: Int,
) : View.OnClickListener {

    /**
     * This constructor always sets kind 0. Other kinds need the primary constructor with an
     * explicit kind.
     */
    constructor(fragment: RegistrationFragment, binding: RegistrationBinding) : this(binding, fragment, 0)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Disabling the button first blocks repeated taps from sending a second request.
                // The button stays off until something enables it again, such as the error
                // dialog's OK in RegistrationDialogListener.
                view.isEnabled = false
                KeyboardUtils.hide(fragment)

                with(binding.required) {
                    if (!isChecked) {
                        setErrorShown(true)

                        MaterialAlertDialogBuilder(view.context).run {

                            setMessage(R.string.agreements_error)
                            // Unlike the dialogs of the other kinds, this one can't be dismissed
                            // by back or an outside tap, so its OK handler always runs.
                            setCancelable(false)
                            setPositiveButton(R.string.ok, DialogClickListener(4, view))
                            show()
                        }
                    } else
                        fragment.viewModel.register(
                            binding.email.editText?.text.toString(),
                            password = binding.password.editText?.text.toString(),
                            optIn = binding.optional.isChecked,
                        )
                }
            }

            // Here the button stays enabled and the dialog is cancelable with no OK handler, so
            // nothing needs restoring afterwards.
            1 -> with(binding.required) {
                if (!isChecked) {
                    setErrorShown(true)

                    MaterialAlertDialogBuilder(view.context).run {
                        setMessage(R.string.agreements_error)
                        setPositiveButton(R.string.ok, null)
                        show()
                    }
                } else
                    fragment.ssoGoogleLauncher.launch(fragment.viewModel.googleSignIn.getSignInIntent())
            }

            else -> {
                with(binding.required) {
                    if (!isChecked) {
                        setErrorShown(true)

                        MaterialAlertDialogBuilder(view.context).run {
                            setMessage(R.string.agreements_error)
                            setPositiveButton(R.string.ok, null)
                            show()
                        }
                    } else {
                        val viewModel = fragment.viewModel
                        val activity = fragment.requireActivity()
                        // The optional consent is read once, at tap time, so changing the box
                        // during sign-in does not affect this result.
                        val optIn = binding.optional.isChecked

                        // Any error ends the flow and shows the generic error; handleSsoResult
                        // sees only values emitted before it.
                        viewModel.viewModelScope.launch {
                            viewModel.authRepository.ssoRepository.signIn(activity)
                                .catch { viewModel.handleError(it) }
                                .collect { result -> viewModel.handleSsoResult(result, optIn) }
                        }
                    }
                }
            }
        }
    }
}
