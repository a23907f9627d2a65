package app.settings

import androidx.fragment.app.Fragment
import kotlinx.coroutines.launch
import app.location2.LocationPermissionFragment
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragment
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragment
import setup.LocationCheckPassed
import setup.SetupViewModel
import androidx.navigation.fragment.NavHostFragment

/**
 * kind selects the fragment type: 0 for settings, 1 for location permission, anything else for
 * tracking. A mismatched fragment throws ClassCastException on the cast.
 */
class BackPressCallback(
    private val fragment: Fragment,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(receiver: Any?) {

        if (kind == 0) {
            val settingsFragment: SettingsFragment = fragment as SettingsFragment

            val viewModel = settingsFragment.viewModel
            if (viewModel.finished) {
                // applicationScope lets the exit work keep running after navigateUp below removes
                // the settings screen.
                viewModel.applicationScope.launch {
                    SettingsExitCoroutine(viewModel).run()
                }
            }

            NavHostFragment.findNavController(settingsFragment).navigateUp()
        } else if (kind == 1) {
            val locationPermissionFragment: LocationPermissionFragment =
                fragment as LocationPermissionFragment
            val setupViewModel: SetupViewModel = locationPermissionFragment.viewModel.value
            // Sending LocationCheckPassed moves the setup pager on to page 1. Navigation is
            // not touched here.
            setupViewModel.pageState.value = LocationCheckPassed
        } else {
            val trackingFragment: TrackingFragment = fragment as TrackingFragment
            // The tracking screen is the first screen: back closes the app, as it does there
            // without a callback.
            trackingFragment.requireActivity().finish()
        }
    }
}
