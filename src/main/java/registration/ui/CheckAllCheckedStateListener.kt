package registration.ui

import app.databinding.RegistrationBinding
import com.google.android.material.checkbox.MaterialCheckBox
import pl.teldabex.ikolx.presentation.main.registration.RegistrationFragment

/**
 * The "accept all" box: ticking or unticking it does the same to both consents, whose own listeners leave it
 * alone meanwhile. Indeterminate, which those listeners set when the two differ, changes neither.
 */
class CheckAllCheckedStateListener(
    private val fragment: RegistrationFragment,
    private val binding: RegistrationBinding,
) : MaterialCheckBox.OnCheckedStateChangedListener {

    override fun onCheckedStateChangedListener(checkBox: MaterialCheckBox, state: Int) {
        if (state == MaterialCheckBox.STATE_INDETERMINATE) return
        fragment.ignoreCheckChanges = true
        binding.required.isChecked = state == MaterialCheckBox.STATE_CHECKED
        binding.optional.isChecked = state == MaterialCheckBox.STATE_CHECKED
        fragment.ignoreCheckChanges = false
    }
}
