/*
 * Handles clicks on onboarding, permission and web screens. Each handler either sends the user to
 * a system settings page or launches a permission or hibernation request. kind chooses the handler
 * and target holds the screen or Intent it works on. Kinds 5 to 10 dismiss their dialog fragment
 * after starting settings; the other kinds leave the screen open. Kinds 1 to 4, and any value
 * above 14, take the else branch.
 */
package app.loading

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.content.IntentCompat
import androidx.navigation.fragment.findNavController
import java.util.Arrays
import app.location.DeviceInfo
import util.PermissionUtil
import app.onboarding.ActivityRecognitionFragment
import app.onboarding.AirplaneModeFragment
import app.onboarding.BatterySaverFragment
import app.onboarding.BackgroundDataFragment
import app.onboarding.LocationDisabledFragment
import app.onboarding.BackgroundLocationFragment
import app.onboarding.UnusedAppRestrictionsFragment
import app.onboarding2.IntroWelcomePage
import app.onboarding2.IntroPermissionPage
import app.location2.LocationPermissionFragment
import pl.teldabex.ikolx.presentation.main.web.WebFragment

// Several independent click handlers share this class; [kind] selects which one runs.
class SettingsClickListener(@JvmField val kind: Int, @JvmField val target: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as WebFragment).findNavController().navigateUp()

            5 -> {
                val fragment = target as ActivityRecognitionFragment
                // Opens this app's details page in system settings. The page is identified by a
                // package URI built from the clicked view's package name.
                fragment.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", v.context.packageName, null)
                    },
                )
                fragment.dismiss()
            }
            6 -> {
                val fragment = target as AirplaneModeFragment
                fragment.startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
                fragment.dismiss()
            }
            7 -> {
                val fragment = target as BatterySaverFragment
                // The manufacturer is upper-cased before the comparison, so any capitalization
                // matches. For example, "Huawei" becomes "HUAWEI" and opens the power usage
                // summary instead of the battery saver settings.
                if (DeviceInfo.getCapitalizedManufacturer().uppercase() == "HUAWEI") {
                    fragment.startActivity(Intent(Intent.ACTION_POWER_USAGE_SUMMARY))
                } else {
                    fragment.startActivity(Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS))
                }
                fragment.dismiss()
            }
            8 -> {
                val fragment = target as BackgroundDataFragment
                // Before Android 7.0 this settings action does not exist, so nothing is opened,
                // but the dialog is still dismissed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    v.context.startActivity(
                        Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS).apply {
                            data = Uri.fromParts(
                                "package",
                                v.context.packageName,
                                null,
                            )
                        },
                    )
                }
                fragment.dismiss()
            }
            9 -> {
                val fragment = target as LocationDisabledFragment
                fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                fragment.dismiss()
            }
            10 -> {
                val fragment = target as BackgroundLocationFragment
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The in-app request is used only when coarse location is already granted and
                    // the system says a rationale should be shown. Otherwise, including when the
                    // permission was never requested, the user is sent to the app details page.
                    if (PermissionUtil.hasPermission(
                            v.context,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                        ) &&
                        fragment.shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        )
                    ) {
                        fragment.backgroundLocationPermissionRequestLauncher.launch(
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        )
                        // Returning here keeps the fragment open, unlike the settings path below,
                        // which dismisses it.
                        return
                    }
                }

                fragment.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", v.context.packageName, null)
                    },
                )
                fragment.dismiss()
            }
            11 -> {
                val fragment = target as UnusedAppRestrictionsFragment
                // Opens the platform page for managing unused-app restrictions for this package
                // through the fragment's launcher. The fragment is not dismissed here.
                fragment.disableAppHibernationLauncher.launch(
                    IntentCompat.createManageUnusedAppRestrictionsIntent(
                        fragment.requireContext(),
                        fragment.requireContext().packageName,
                    ),
                )
            }
            12 -> {
                val fragment = target as IntroWelcomePage
                fragment.startActivity(Intent(Settings.ACTION_SETTINGS))
            }
            13 -> {
                val fragment = target as IntroPermissionPage
                fragment.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", v.context.packageName, null)
                    },
                )
            }
            14 -> {
                // Kind 14 carries a ready-made Intent as its target and starts it from the clicked
                // view's context.
                val intent = target as Intent
                v.context.startActivity(intent)
            }
            else -> {
                val fragment = target as LocationPermissionFragment
                var permissions = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
                val launcher = fragment.locationPermissionsRequestLauncher
                // Only on Android 10 exactly is background location requested together with the
                // foreground permissions. The array first grows from [FINE, COARSE] to [FINE,
                // COARSE, null], and the new slot is then filled to give [FINE, COARSE,
                // BACKGROUND].
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    permissions = Arrays.copyOf(permissions, 3)
                    permissions[2] = Manifest.permission.ACCESS_BACKGROUND_LOCATION
                }
                launcher.launch(permissions)
            }
        }
    }
}
