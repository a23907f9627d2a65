/*
 * Renders each registration state the view model emits onto the fragment. Idle changes nothing,
 * and a loader state toggles the GIF loader and the back callback. Registered keeps the loader
 * visible and attaches an animation listener. An error opens a non-cancelable dialog whose buttons
 * hand control back through RegistrationDialogListener or SuggestionOrThemeDialogListener, which
 * register again or reset to Idle. Every branch except Idle dereferences the binding with !!, so
 * collection must only run while the fragment's view exists.
 */
package registration.ui

import android.view.View
import app.common.KeyboardUtils
import app.gif.GifLoadingListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.FlowCollector
import pl.droidsonroids.gif.GifDrawable
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.registration.RegistrationFragment

class RegistrationStateCollector(
    private val fragment: RegistrationFragment,
) : FlowCollector<RegistrationState> {

    override suspend fun emit(state: RegistrationState): Unit = with(fragment) {
        when (state) {
            RegistrationState.Idle -> Unit

            is RegistrationState.LoaderState -> {
                // While the loader is shown, the enabled back callback takes back presses instead
                // of the default navigation.
                backCallback.isEnabled = state.enabled

                KeyboardUtils.hide(fragment)

                with(binding!!.loader) {
                    visibility = if (state.enabled) {
                        (drawable as GifDrawable).reset()
                        View.VISIBLE
                    } else
                        View.GONE
                }
            }

            is RegistrationState.Registered -> {
                // Each Registered state adds another animation listener to the same drawable. The loader
                // is shown here too: a quick answer can replace its state before the screen renders
                // it, and a hidden GIF never ends a loop.
                with(binding!!.loader) {
                    visibility = View.VISIBLE
                    (drawable as GifDrawable).addAnimationListener(
                        GifLoadingListener(
                            drawable as GifDrawable,
                            fragment,
                            1,
                        )
                    )
                }
            }

            is ErrorState -> {
                // A String extra is treated as a suggested address. The message shows it next to
                // the typed email, and applying registers with it instead.
                if (state.resolvableExtra is String)
                    MaterialAlertDialogBuilder(requireContext()).run {
                        setMessage(
                            getString(
                                R.string.register_email_taken,
                                binding!!.email.editText?.text.toString(),
                                state.resolvableExtra,
                            )
                        )

                        // The user must pick a button. Apply registers with the suggestion, and
                        // close registers with the typed email.
                        setCancelable(false)
                        setPositiveButton(
                            R.string.apply,
                            SuggestionOrThemeDialogListener(
                                target = this@with,
                                payload = state.resolvableExtra,
                                kind = 0,
                            )
                        )
                        setNegativeButton(
                            R.string.close,
                            RegistrationDialogListener(this@with, 1),
                        )
                        show()
                    }
                else
                    MaterialAlertDialogBuilder(requireContext()).run {
                        setMessage(state.errorResId)
                        setCancelable(false)
                        // OK sets the state back to Idle and re-enables the submit button.
                        setPositiveButton(
                            R.string.ok,
                            RegistrationDialogListener(this@with, 2),
                        )
                        show()
                    }
            }
        }
    }
}
