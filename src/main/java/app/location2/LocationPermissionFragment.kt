package app.location2

import H5.f_2
import H5.j_2
import J5.b_2
import T2.C_2
import T2.K_2
import T2.p4_2
import T2.u_2
import app.binding.ScreenBinding
import app.callbacks.RestrictionStatusListener
import app.deferred.LocationRequester
import app.loading.SettingsClickListener
import app.settings.BackPressCallback
import app.activityresult.c_2
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.invitation.OnSuccessAdapter
import setup.SetupViewModel
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.Y_2
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import g3.l_2

/**
 * The flow runs in a fixed order: foreground location, background location, battery optimization,
 * hibernation, then the retry or settings check.
 */
class LocationPermissionFragment : Fragment(),
    b_2 {
    private var binding: ScreenBinding? = null

    /**
     * The view model is scoped to the parent fragment, so both share state. requireParentFragment
     * throws if there is no parent.
     */
    val viewModel: Lazy<SetupViewModel> = viewModels<SetupViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    lateinit var locationPermissionsLauncher: c_2<Array<String>>
    lateinit var backgroundLocationPermissionRequestLauncher: c_2<String>
    lateinit var disableBatteryOptimizationLauncher: c_2<Intent>
    lateinit var disableAppHibernationLauncher: c_2<Intent>
    lateinit var changeLocationSettingsLauncher: c_2<e.j_2>

    private var componentContext: j_2? = null
    private var contextInjected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initComponentContext()
        // This guard runs the injector cast once, whichever onAttach overload runs first.
        if (!injectedOnce) {
            injectedOnce = true
            (b() as LocationPermissionFragmentInjector)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val view = componentContext
        // componentContext is built only once. Per its message, this check rejects a later attach
        // with a different Context.
        K_2.a(
            view == null || f_2.c(view) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initComponentContext()
        if (!injectedOnce) {
            injectedOnce = true
            (b() as LocationPermissionFragmentInjector)
        }
    }

    override fun getContext(): Context? {
        // Before attach this returns null unless contextInjected is set; otherwise it returns the
        // wrapped context.
        return if (super.getContext() == null && !contextInjected) {
            null
        } else {
            initComponentContext()
            componentContext
        }
    }

    @Volatile
    private var componentManager: f_2? = null
    private val lock = Any()
    private var injectedOnce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers must be registered before the fragment starts, so this happens in onCreate.
        // The second PermissionCallback argument selects its branch. The battery and hibernation
        // launchers share a contract but not a branch.
        locationPermissionsLauncher = registerForActivityResult(
            Y_2(1),
            PermissionCallback(
                this,
                0
            )
        )

        backgroundLocationPermissionRequestLauncher = registerForActivityResult(
            Y_2(2),
            PermissionCallback(
                this,
                1
            )
        )

        disableBatteryOptimizationLauncher = registerForActivityResult(
            Y_2(3),
            PermissionCallback(
                this,
                2
            )
        )

        disableAppHibernationLauncher = registerForActivityResult(
            Y_2(3),
            PermissionCallback(
                this,
                3
            )
        )

        changeLocationSettingsLauncher = registerForActivityResult(
            Y_2(4),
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
        // the button is kept in the binding.
        val locationPermissionIcon = p4_2.a(view, R.id.location_permission_icon)
                    as ImageView?
            ?: run {
                val missingId = view.resources.getResourceName(R.id.location_permission_icon)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val locationPermissionIconBarrier = p4_2.a(view, R.id.location_permission_icon_barrier)
                    as Guideline?
            ?: run {
                val missingId = view.resources.getResourceName(R.id.location_permission_icon_barrier)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val locationPermissionIconTitle = p4_2.a(view, R.id.location_permission_icon_title)
                    as TextView?
            ?: run {
                val missingId = view.resources.getResourceName(R.id.location_permission_icon_title)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val locationPermissionIconBtn = p4_2.a(view, R.id.location_permission_icon_btn)
                    as Button?
            ?: run {
                val missingId = view.resources.getResourceName(R.id.location_permission_icon_btn)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val locationPermissionIconMsg = p4_2.a(view, R.id.location_permission_icon_msg)
                    as TextView?
            ?: run {
                val missingId = view.resources.getResourceName(R.id.location_permission_icon_msg)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }


        return (view as ConstraintLayout).apply {
            binding = ScreenBinding(view, 9, locationPermissionIconBtn)
        }
    }

    /**
     * binding is set in onCreateView and cleared in onDestroyView, so the !! holds only between
     * them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup any handles to view objects here
        (binding!!.actionView as Button).setOnClickListener(
            SettingsClickListener(15, this)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the view reference is dropped here.
        binding = null
    }

    // Creates the component manager once, guarded by double-checked locking
    override fun b(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = f_2(this)
                }
            }
        }
        return componentManager!!.b()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val parent = super.onGetLayoutInflater(savedInstanceState)
        // The cloned inflater uses the wrapped context, so views inflated here see it.
        return parent.cloneInContext(j_2(parent, this))
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return C_2.a(this, super.getDefaultViewModelProviderFactory())
    }

    private fun initComponentContext() {
        if (componentContext == null) {
            componentContext = j_2(super.getContext(), this)
            contextInjected = u_2.d(super.getContext())
        }
    }

    internal fun showPermissionDeniedDialog() {
        val builder = u3.b_2(requireContext())
        (builder.e as h.d_2).k = false
        builder.j(R.string.permission_denied_alert_title)
        // The only button resumes at battery optimization; location is not asked for again.
        builder.l(R.string.allow_all_time_perm, PermissionDialogListener(this, 1))
        builder.i()
    }

    internal fun requestIgnoreBatteryOptimization(context: Context) {
        val packageName = context.packageName
        val pm = context.getSystemService(PowerManager::class.java)
        // An app already exempt skips the system prompt and goes straight to the hibernation
        // check.
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            // The request action needs a "package:" URI naming this app.
            intent.data = Uri.parse("package:$packageName")
            disableBatteryOptimizationLauncher.a(intent)
        } else {
            checkAppHibernation()
        }
    }

    internal fun requestBackgroundLocation() {
        // From Q on, background location is a separate grant. Below Q, the foreground grant
        // already counts as "all", so the flow moves straight to battery optimization.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            X3.d_2.a()
                .d("locPermissions", "only while using the app")

            val msg: String
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From R on, the message names the system's own label for the background option,
                // which the user must choose.
                val backgroundPermissionOptionLabel = requireContext().packageManager.backgroundPermissionOptionLabel
                msg = getString(R.string.background_location_permission_title, backgroundPermissionOptionLabel)
            } else {
                msg = getString(R.string.background_location_permission_title_pre_r)
            }

            val builder = u3.b_2(requireContext())
            val params = builder.e as h.d_2
            params.k = false
            params.f = msg
            builder.l(R.string.allow_all_time_perm, PermissionDialogListener(this, 2))
            builder.i()
        } else {
            X3.d_2.a()
                .d("locPermissions", "all")

            requestIgnoreBatteryOptimization(requireContext())
        }
    }

    internal fun checkAppHibernation() {
        val appStandbyBucketQueryDetailsFlow =
            G.g_2.g(requireContext())
        appStandbyBucketQueryDetailsFlow.a(
            RestrictionStatusListener(this, 21,
                appStandbyBucketQueryDetailsFlow
            ),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                G.e_2.a(requireContext())
            } else {
                B8.a_2(Handler(requireContext().mainLooper), 1)
            })
    }

    internal fun showRetryDialog() {
        // With a timer, the task's failure goes to PermissionCallback.onFailure, where a
        // resolvable failure opens the location-settings launcher.
        val currentTime = viewModel.value.timer?.let {
            (it.e as LocationRequester).createTrackingTask()
        }
        if (currentTime != null) {
            val succesListener = OnSuccessAdapter(3,
                BackPressCallback(
                    this,
                    1
                ))
            val failureListener = PermissionCallback(this, 5)
            val executor = l_2.a
            currentTime.e(executor, succesListener)
            currentTime.d(executor, failureListener)
        } else {
            val builder = u3.b_2(requireContext())
            (builder.e as h.d_2).k = false
            builder.m(R.string.location_check_settings_title)
            builder.j(R.string.location_retry_message)
            // Without a timer the flow cannot continue, so OK ends the activity.
            builder.l(R.string.ok_text, PermissionDialogListener(this, 0))
            builder.i()
        }
    }
}
