/*
 * Runs the location onboarding page as a chain of steps: location permissions, background
 * location, battery-optimization exemption, unused-app restrictions, and finally a
 * location-settings check. Each step either calls the next step's method directly or launches one
 * of five launchers registered in onCreate. Launcher results come back to PermissionCallback and
 * dialog buttons go to PermissionDialogListener, and both pick their reaction by a numeric kind
 * and call back into the internal methods here. The outcome is written to the SetupViewModel
 * shared with the parent fragment, and the button is held only while the view exists.
 */
package app.location2

import app.loading.SettingsClickListener
import app.settings.BackPressCallback
import pl.teldabex.ikolx.R
import setup.LocationCheckPassed
import setup.SetupViewModel
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.content.PackageManagerCompat
import androidx.core.content.UnusedAppRestrictionsConstants
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics

class LocationPermissionFragment : Fragment() {
    private var permissionButton: View? = null

    /**
     * The view model is scoped to the parent fragment through ownerProducer, so this page writes
     * pageState on the parent's instance. requireParentFragment runs on the first access of value
     * and throws if this fragment is not nested.
     */
    val viewModel: Lazy<SetupViewModel> = viewModels<SetupViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    lateinit var locationPermissionsRequestLauncher: ActivityResultLauncher<Array<String>>
    lateinit var backgroundLocationPermissionRequestLauncher: ActivityResultLauncher<String>
    lateinit var disableBatteryOptimizationLauncher: ActivityResultLauncher<Intent>
    lateinit var disableAppHibernationLauncher: ActivityResultLauncher<Intent>
    lateinit var changeLocationSettingsLauncher: ActivityResultLauncher<IntentSenderRequest>

    /**
     * Each launcher is paired with a PermissionCallback whose kind selects the reaction: 0 for
     * location permissions, 1 for background location, 2 for battery optimization, 3 for
     * hibernation settings and 4 for settings resolution. The Activity Result API needs
     * registration while the fragment is being created, before it starts. Launching a lateinit
     * launcher before this runs throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationPermissionsRequestLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            PermissionCallback(
                this,
                0
            )
        )

        backgroundLocationPermissionRequestLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            PermissionCallback(
                this,
                1
            )
        )

        disableBatteryOptimizationLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            PermissionCallback(
                this,
                2
            )
        )

        disableAppHibernationLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            PermissionCallback(
                this,
                3
            )
        )

        changeLocationSettingsLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            PermissionCallback(
                this,
                4
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.location_permission_layout, container, false)

        // Each required view is looked up. A missing ID fails at once with its resource name. Only
        // the button is kept, in permissionButton.
        val locationPermissionIcon = view.findViewById<ImageView>(R.id.location_permission_icon)
            ?: run {
                val missingId = view.resources.getResourceName(R.id.location_permission_icon)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val locationPermissionIconBarrier = view.findViewById<Guideline>(R.id.location_permission_icon_barrier)
            ?: run {
                val missingId = view.resources.getResourceName(R.id.location_permission_icon_barrier)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val locationPermissionIconTitle = view.findViewById<TextView>(R.id.location_permission_icon_title)
            ?: run {
                val missingId = view.resources.getResourceName(R.id.location_permission_icon_title)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val locationPermissionIconBtn = view.findViewById<Button>(R.id.location_permission_icon_btn)
            ?: run {
                val missingId = view.resources.getResourceName(R.id.location_permission_icon_btn)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val locationPermissionIconMsg = view.findViewById<TextView>(R.id.location_permission_icon_msg)
            ?: run {
                val missingId = view.resources.getResourceName(R.id.location_permission_icon_msg)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }


        // The layout root must be a ConstraintLayout, or the cast throws. The button is stored
        // before returning so that onViewCreated can attach its listener.
        return (view as ConstraintLayout).apply {
            permissionButton = locationPermissionIconBtn
        }
    }

    /**
     * permissionButton is set in onCreateView and cleared in onDestroyView, so the !! holds only
     * between them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup any handles to view objects here
        permissionButton!!.setOnClickListener(
            SettingsClickListener(15, this)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be collected while the fragment
        // instance itself lives on.
        permissionButton = null
    }

    /**
     * Shown when no location permission was granted (callback kind 0) or background location was
     * refused (kind 1). Its only button uses listener kind 1 and continues to the battery step
     * anyway. Because the dialog is not cancelable, that button is the only way out.
     */
    internal fun showPermissionDeniedDialog() {
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setCancelable(false)
        builder.setMessage(R.string.permission_denied_alert_title)
        builder.setPositiveButton(R.string.allow_all_time_perm, PermissionDialogListener(this, 1))
        builder.show()
    }

    /**
     * If the app is already exempt, this goes straight to checkAppHibernation. Otherwise it opens
     * the system request screen for this package, and PermissionCallback kind 2 calls
     * checkAppHibernation when that screen returns, whatever the user chose.
     */
    internal fun requestIgnoreBatteryOptimization(context: Context) {
        val packageName = context.packageName
        val pm = context.getSystemService(PowerManager::class.java)
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:$packageName")
            disableBatteryOptimizationLauncher.launch(intent)
        } else {
            checkAppHibernation()
        }
    }

    /**
     * From Android 10 (Q), background location is a separate permission. The user is told what to
     * pick, and the button (listener kind 2) requests it, with the result going to callback kind
     * 1. Below Q the foreground grant already covers background use, so the key is recorded as
     * "all" and the flow moves on.
     */
    internal fun requestBackgroundLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FirebaseCrashlytics.getInstance()
                .setCustomKey("locPermissions", "only while using the app")

            val msg: String
            // Android 11 (R) and up supply the settings option's label through
            // backgroundPermissionOptionLabel, and this method formats it into the message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val backgroundPermissionOptionLabel = requireContext().packageManager.backgroundPermissionOptionLabel
                msg = getString(R.string.background_location_permission_title, backgroundPermissionOptionLabel)
            } else {
                msg = getString(R.string.background_location_permission_title_pre_r)
            }

            val builder = MaterialAlertDialogBuilder(requireContext())
            builder.setCancelable(false)
            builder.setMessage(msg)
            builder.setPositiveButton(R.string.allow_all_time_perm, PermissionDialogListener(this, 2))
            builder.show()
        } else {
            FirebaseCrashlytics.getInstance()
                .setCustomKey("locPermissions", "all")

            requestIgnoreBatteryOptimization(requireContext())
        }
    }

    /**
     * The status arrives as a future. The listener runs on the main executor, so dialogs are built
     * on the UI thread. Calling get() there returns at once because the future is already done
     * when its listeners fire.
     */
    internal fun checkAppHibernation() {
        val restrictionsStatus =
            PackageManagerCompat.getUnusedAppRestrictionsStatus(requireContext())
        restrictionsStatus.addListener(
            {
                // Restrictions that are on are shown with the way to turn them off; any other status goes
                // on to the settings check.
                when (restrictionsStatus.get()) {
                    UnusedAppRestrictionsConstants.API_30_BACKPORT,
                    UnusedAppRestrictionsConstants.API_30,
                    UnusedAppRestrictionsConstants.API_31 -> {
                        val builder = MaterialAlertDialogBuilder(requireContext())
                        builder.setCancelable(false)
                        builder.setTitle(R.string.onboarding_adaptive_functionality_title)
                        builder.setMessage(R.string.onboarding_adaptive_functionality_text)
                        // Kind 3 opens the unused-app restrictions screen. Its result, in callback
                        // kind 3, calls showRetryDialog whether or not the user turned the
                        // restrictions off.
                        builder.setPositiveButton(R.string.onboarding_button, PermissionDialogListener(this, 3))
                        builder.show()
                    }
                    else -> showRetryDialog()
                }
            },
            ContextCompat.getMainExecutor(requireContext()))
    }

    internal fun showRetryDialog() {
        // The check's failure goes to PermissionCallback.onFailure, where a
        // resolvable failure opens the location-settings launcher.
        val settingsCheck = viewModel.value.locationRequester.checkLocationSettings()
        if (settingsCheck != null) {
            // A passed check ends the location page.
            settingsCheck.addOnSuccessListener(BackPressCallback(this, 1))
            // Any? fills the generic parameter. This instance is attached only as a failure
            // listener, so kind 5 reaches onFailure and not onActivityResult.
            settingsCheck.addOnFailureListener(PermissionCallback<Any?>(this, 5))
        } else {
            val builder = MaterialAlertDialogBuilder(requireContext())
            builder.setCancelable(false)
            builder.setTitle(R.string.location_check_settings_title)
            builder.setMessage(R.string.location_retry_message)
            // Without the settings client the flow cannot continue, so OK ends the activity.
            builder.setPositiveButton(R.string.ok_text, PermissionDialogListener(this, 0))
            builder.show()
        }
    }
}
