/*
 * Shows a registration form and connects it to its view model. UI state from the view model goes
 * to a collector only while the view is at least started. The main checkbox and two sub-checkboxes
 * are kept in step through updateCheckBox, which detaches the main box's listener while it writes
 * so the write is not echoed back. The result launcher and back callback are registered in
 * onCreate. The view binding exists only between onCreateView and onDestroyView.
 */
package pl.teldabex.ikolx.presentation.main.registration

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.databinding.RegistrationBinding
import app.result.ResultCallback
import com.google.android.material.checkbox.MaterialCheckBox
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.presentation.main.login.BackPressCallback
import registration.ui.CheckAllCheckedStateListener
import registration.ui.CheckBoxStateListener
import registration.ui.RegistrationClickListener
import registration.ui.RegistrationStateCollector
import registration.ui.RegistrationViewModel
import registration.ui.SubmitClickListener

@AndroidEntryPoint(Fragment::class)
class RegistrationFragment : Hilt_RegistrationFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the `!!` reads below hold only while
     * the view exists.
     */
    var binding: RegistrationBinding? = null
    lateinit var ssoGoogleLauncher: ActivityResultLauncher<Intent>
    /**
     * While true, updateCheckBox returns at once and leaves the main checkbox as it is.
     */
    var ignoreCheckChanges = false

    val viewModel by viewModels<RegistrationViewModel>()
    val backCallback = BackPressCallback(2, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Launchers must be registered before the fragment reaches STARTED, so registering here
        // avoids the IllegalStateException a later registration would throw.
        ssoGoogleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(25, this))

        // Passing the fragment as owner ties the callback to its lifecycle, so the dispatcher
        // drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher
            .addCallback(this, backCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        return RegistrationBinding.inflate(inflater, container, false).apply {
            binding = this
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection pauses below STARTED, and the view lifecycle scope cancels it when the view
        // is torn down.
        viewModel.uiState
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach(RegistrationStateCollector(this)::emit)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        val binding = this.binding!!
        binding.toolbar.setNavigationOnClickListener(RegistrationClickListener(this, 0))

        // This one instance is shared with both sub-checkbox listeners so updateCheckBox can
        // remove and re-add exactly it.
        val stateListener = CheckAllCheckedStateListener(this, binding)
        binding.checkBox.addOnCheckedStateChangedListener(stateListener)

        binding.required.setOnCheckedChangeListener(CheckBoxStateListener(binding, this, stateListener))
        binding.optional.setOnCheckedChangeListener(CheckBoxStateListener(this, binding, stateListener))

        binding.linkText.setOnClickListener(RegistrationClickListener(this, 1))

        binding.submit.setOnClickListener(SubmitClickListener(this, binding))
        binding.button1.setOnClickListener(SubmitClickListener(binding, this, 1))
        binding.button2.setOnClickListener(SubmitClickListener(binding, this, 2))
    }

    // Updates the main checkbox without notifying its own listener; a mismatch shows as indeterminate.
    fun updateCheckBox(
        checkBox: MaterialCheckBox,
        listener: CheckAllCheckedStateListener,
        checked: Boolean
    ) {
        if (ignoreCheckChanges) return

        // Detached so the programmatic state change below does not reach this listener.
        binding!!.checkBox.removeOnCheckedStateChangedListener(listener)
        // Example: required is checked and checked is false, so the states differ and the box
        // shows indeterminate; when both are true it is checked, and when both are false it is
        // unchecked.
        if (checkBox.isChecked != checked) {
            binding!!.checkBox.checkedState = MaterialCheckBox.STATE_INDETERMINATE
        } else {
            binding!!.checkBox.isChecked = checked
        }
        // Re-attached so user taps on the main box are heard again.
        binding!!.checkBox.addOnCheckedStateChangedListener(listener)
    }
}
