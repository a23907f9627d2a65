/*
 * Onboarding page for background location whose skip rule and wording depend on the API level.
 * onCreate registers a permission launcher whose result goes to ResultCallback with code 22.
 * onStart decides whether to skip, setupTexts lists what is still missing, and the button uses
 * SettingsClickListener with code 10.
 */
package app.onboarding

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import app.binding.OnboardingPageBinding
import app.result.ResultCallback
import app.loading.SettingsClickListener
import app.page.BaseOnboardingPage
import util.PermissionUtil.hasPermission
import com.google.android.material.appbar.MaterialToolbar
import pl.teldabex.ikolx.R
import androidx.activity.result.ActivityResultLauncher

class BackgroundLocationFragment : BaseOnboardingPage() {
    /**
     * Set in onCreate; lateinit throws if it is read before then.
     */
    lateinit var backgroundLocationPermissionRequestLauncher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate because activity result callers must register before the fragment
        // is started.
        backgroundLocationPermissionRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ResultCallback(22, this))
    }

    override fun onStart() {
        super.onStart()
        // From API 29 background location is its own permission, so holding it is enough to skip
        // the page.
        if (SDK_INT >= Build.VERSION_CODES.Q && requireContext().hasPermission(ACCESS_BACKGROUND_LOCATION)) {
            nextPage()
            return
        }
        // Without fine location the page stays. Below API 29 fine location alone advances; from
        // 29 the page stays while background location is still missing.
        if (!requireContext().hasPermission(ACCESS_FINE_LOCATION) || SDK_INT >= Build.VERSION_CODES.Q) {
            return
        }
        nextPage()
    }

    override fun setupTexts(binding: OnboardingPageBinding) {
        (binding.toolbar as MaterialToolbar).setTitle(R.string.permissions_activity_recognition)
        (binding.title as TextView).setText(R.string.onboarding_background_sensor_title)
        // The explanation depends on the API level and on which location permissions are still missing
        val description = if (SDK_INT >= Build.VERSION_CODES.S) {
            // From API 31, missing coarse location gives the single text31 message, filled in with
            // the package manager's label for the background permission option.
            if (!requireContext().hasPermission(ACCESS_COARSE_LOCATION)) {
                val name = requireContext().packageManager.backgroundPermissionOptionLabel
                getString(R.string.onboarding_background_sensor_text31, name)
            } else {
                // Messages are appended in order: missing background location adds text30 with
                // that label, then missing fine location adds the standalone fine-location text if
                // nothing came first, or else the fine-location suffix. With both granted the
                // builder stays empty and the description is blank.
                val complaints = StringBuilder()
                if (!requireContext().hasPermission(ACCESS_BACKGROUND_LOCATION)) {
                    val name = requireContext().packageManager.backgroundPermissionOptionLabel
                    complaints.append(getString(R.string.onboarding_background_location_text30, name))
                }
                if (!requireContext().hasPermission(ACCESS_FINE_LOCATION)) {
                    if (complaints.isEmpty()) {
                        complaints.append(getString(R.string.onboarding_background_sensor_text_fineloc_required))
                    } else {
                        complaints.append(getString(R.string.onboarding_background_location_text30_fineloc))
                    }
                }
                complaints
            }
        } else if (SDK_INT == Build.VERSION_CODES.R) {
            val name = requireContext().packageManager.backgroundPermissionOptionLabel
            getString(R.string.onboarding_background_location_text30, name)
        } else if (SDK_INT == Build.VERSION_CODES.Q) {
            getString(R.string.onboarding_background_sensor_text29)
        } else {
            getString(R.string.onboarding_background_location_text_impossible_below_api29)
        }
        (binding.description as TextView).text = description
    }

    override fun setupButton(binding: OnboardingPageBinding) {
        (binding.button as Button).setOnClickListener(SettingsClickListener(10, this))
    }
}
