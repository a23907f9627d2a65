/*
 * Forwards each tick of a registration consent box to the fragment's updateCheckBox, along with
 * the opposite box and the shared all-checked listener. The kind set at construction decides which
 * box is watched.
 */
package registration.ui

import android.widget.CompoundButton
import app.databinding.RegistrationBinding
import pl.teldabex.ikolx.presentation.main.registration.RegistrationFragment

class CheckBoxStateListener private constructor(
    private val kind: Int,
    private val fragment: RegistrationFragment,
    private val binding: RegistrationBinding,
    private val listener: CheckAllCheckedStateListener,
) : CompoundButton.OnCheckedChangeListener {

    /**
     * Putting the binding first selects kind 0, which passes the optional box on. Swapping the
     * first two arguments switches the kind.
     */
    constructor(
        binding: RegistrationBinding,
        fragment: RegistrationFragment,
        listener: CheckAllCheckedStateListener,
    ) : this(0, fragment, binding, listener)

    /**
     * Putting the fragment first selects kind 1, which passes the required box on.
     */
    constructor(
        fragment: RegistrationFragment,
        binding: RegistrationBinding,
        listener: CheckAllCheckedStateListener,
    ) : this(1, fragment, binding, listener)

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) = when (kind) {
        0 -> {
            if (checked)
                // Ticking the required box clears its error. Unticking it leaves the error as it
                // was.
                binding.required.setErrorShown(false)

            fragment.updateCheckBox(binding.optional, listener, checked)
        }

        else -> {
            fragment.updateCheckBox(binding.required, listener, checked)
        }
    }
}
