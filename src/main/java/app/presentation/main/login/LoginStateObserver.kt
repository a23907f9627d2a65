/*
 * Shows each LoginState on the login fragment. Loading toggles the GIF and back-press handling,
 * success hands the follow-up to a GIF animation listener, and errors open a dialog the user
 * cannot dismiss with back or an outside tap. A PreviousContractEntity payload brings up a
 * duplicate-contract prompt: its continue button starts reactivation and its cancel button goes to
 * LoginDialogClickListener. Any other error shows its resource message with a single accept
 * button.
 */
package app.presentation.main.login

import android.view.View
import app.common.KeyboardUtils
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.domain.contract.entity.PreviousContractEntity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import pl.droidsonroids.gif.GifDrawable
import util.formatted

class LoginStateObserver(
    private val fragment: LoginFragment
) {

    operator fun invoke(state: LoginState) {
        when (state) {
            // The idle state needs no change to the UI.
            LoginIdleState -> {}

            is LoginLoadingState -> {
                // The back-press callback is enabled only while loading, so back presses are
                // intercepted while a request is in flight.
                fragment.backPressedCallback.isEnabled = state.isLoading
                KeyboardUtils.hide(fragment)
                val gifImageView = fragment.binding.gifView
                // Resetting restarts the animation from its first frame so each request plays from
                // the start. The cast assumes gifView holds a GifDrawable.
                if (state.isLoading) {
                    (gifImageView.drawable as GifDrawable).reset()
                }
                gifImageView.visibility = when (state.isLoading) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
            }

            is LoginSuccessState -> {
                // Follow-up after success waits on the loading GIF's animation listener instead of
                // running immediately. The GIF is shown here too: a quick answer can replace the
                // loading state before the screen renders it, and a hidden GIF never ends a loop.
                fragment.binding.gifView.visibility = View.VISIBLE
                val gifDrawable = fragment.binding.gifView.drawable as GifDrawable
                // Each success state adds another listener to the same drawable and leaves the
                // earlier ones in place.
                gifDrawable.addAnimationListener(LoginGifAnimationListener(gifDrawable, fragment))
            }

            is ErrorState -> {
                // The payload type alone picks the dialog. errorResId is shown only in the generic
                // branch.
                when (val resolvable = state.resolvableExtra) {
                    is PreviousContractEntity -> {
                        val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                            .setMessage(
                                if (resolvable.closeDate == null) {
                                    fragment.getString(
                                        R.string.pre_duplicate_message_current,
                                        resolvable.openDate.formatted()
                                    )
                                } else {
                                    fragment.getString(
                                        R.string.duplicate_message,
                                        resolvable.openDate.formatted(),
                                        resolvable.closeDate.formatted()
                                    )
                                }
                            ).setCancelable(false)
                            .setPositiveButton(
                                R.string.action_continue,
                                ConfirmContractListener(fragment, resolvable)
                            ).setNegativeButton(
                                R.string.action_cancel,
                                LoginDialogClickListener(fragment, 1)
                            ).setOnDismissListener(DialogDismissListener(0, fragment))

                        builder.show()
                    }

                    else -> {
                        // This dialog sets no dismiss listener, so nothing here re-enables the
                        // sign-in button. Only LoginDialogClickListener with type 0 reacts, when
                        // accept is pressed.
                        val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                            .setMessage(state.errorResId)
                            .setCancelable(false)
                            .setPositiveButton(
                                R.string.action_accept,
                                LoginDialogClickListener(fragment, 0)
                            )

                        builder.show()
                    }
                }
            }
        }
    }
}
