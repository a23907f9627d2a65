/*
 * Shows the settings screen: it fills in the version text, collects view-model state while the
 * view is at least started, and sets click handlers on the setting rows. One row's title and
 * action depend on whether the device can launch a given package. If it can, tapping opens that
 * app; otherwise tapping opens a store-page action. The permission launcher and back callback are
 * registered in onCreate, before the fragment starts. The binding is valid only between
 * onCreateView and onDestroyView.
 */
package pl.teldabex.ikolx.presentation.main.settings

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.databinding.SettingsBinding
import app.onboarding2.ActionClickListener
import app.result.ResultCallback
import app.settings.BackPressCallback
import app.settings.SettingsClickListener
import app.settings.SettingsStateCollector
import app.settings.SettingsSwitchListener
import app.settings.SettingsViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pl.teldabex.ikolx.R

@AndroidEntryPoint(Fragment::class)
class SettingsFragment : Hilt_SettingsFragment() {

    /**
     * Cleared in onDestroyView, so the `!!` reads here assume the view is alive.
     */
    var binding: SettingsBinding? = null
    lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    var locationMethodDialog: AlertDialog? = null
    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: Dialog

    val viewModel by viewModels<SettingsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The RequestPermission contract takes a permission name and returns whether it was
        // granted; it is registered here because registration is not allowed after STARTED.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ResultCallback(26, this))

        // The callback is enabled from the start and is removed when this fragment is destroyed.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(this, true, BackPressCallback(this, 0))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The container is not attached here because the fragment manager adds the root.
        return SettingsBinding.inflate(inflater, container, false).apply {
            binding = this
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fills the two placeholders of R.string.version; this runs before the collector starts,
        // so the text is set before any state arrives.
        this.binding!!.versionText.text = getString(
            R.string.version,
            "3.2.1",
            "18.06.2024"
        )

        // Collection pauses below STARTED and ends with the view lifecycle scope.
        viewModel.uiState
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach(SettingsStateCollector(this)::emit)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        val binding = this.binding!!
        binding.toolbar.setNavigationOnClickListener(SettingsClickListener(this, 1))

        binding.sixthLayout.setOnClickListener(SettingsSwitchListener(binding, this, 0))

        binding.thirdLayout.setOnClickListener(SettingsClickListener(this, 2))

        binding.fourthLayout.setOnClickListener(SettingsSwitchListener(binding, this, 1))

        binding.ninthLayout.setOnClickListener(SettingsSwitchListener(binding, this, 2))

        binding.eighthLayout.setOnClickListener(SettingsClickListener(this, 3))

        val trackerPackage = "com.galderia.tracker"
        // getLaunchIntentForPackage returns null when the system reports no launchable activity
        // for the package, which includes a package this app cannot see.
        val launchIntent = requireContext()
            .packageManager
            .getLaunchIntentForPackage(trackerPackage)
            ?.apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
        // Both the row title and its click action switch together, so the label always matches
        // what a tap does.
        if (launchIntent != null) {
            binding.titleText.setText(R.string.ikol_activity)
            binding.secondLayout.setOnClickListener(app.loading.SettingsClickListener(14, launchIntent))
        } else {
            binding.titleText.setText(R.string.ikol_download)
            binding.secondLayout.setOnClickListener(ActionClickListener(ActionClickListener.ACTION_OPEN_TRACKER_STORE_PAGE))
        }

        // This row opens its store page whatever is installed.
        binding.seventhLayout.setOnClickListener(ActionClickListener(ActionClickListener.ACTION_OPEN_GPS_STORE_PAGE))

        binding.fifthLayout.setOnClickListener(SettingsClickListener(this, 0))
    }
}
