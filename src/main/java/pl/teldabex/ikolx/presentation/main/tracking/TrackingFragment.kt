/*
 * Runs the tracking screen: it renders TrackingViewModel's state, pending and last-sync flows into
 * views bound by hand, and turns taps and menu items into view-model calls or permission, settings
 * and dialog requests. Launchers registered in onCreate bring permission results back, where a
 * full location grant runs the action queued before the request. A receiver active from onStart to
 * onStop, together with onResume, calls refresh so that changes made outside the app reach the
 * state. TrackingStateUpdater and the listener and callback classes get this fragment and use its
 * public launchers, dialog and fix members. Views exist only between onCreateView and
 * onDestroyView.
 */
package pl.teldabex.ikolx.presentation.main.tracking

import pl.teldabex.ikolx.databinding.TrackingBinding
import android.Manifest
import android.app.Dialog
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.PowerManager
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.activity.ActivityRecognitionManager
import app.onboarding.BatterySaverFragment
import app.onboarding.LocationDisabledFragment
import app.onboarding.BackgroundDataFragment
import app.onboarding.UnusedAppRestrictionsFragment
import app.tracking2.TrackingClickListener
import app.tracking2.TrackingDeferredAction
import app.tracking2.TrackingPermissionCallback
import app.tracking2.TrackingStateUpdater
import pl.teldabex.ikolx.databinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pl.teldabex.ikolx.R
import app.tracking2.TrackingViewModel

@AndroidEntryPoint(Fragment::class)
class TrackingFragment : Hilt_TrackingFragment() {
    private var _binding: TrackingBinding? = null
    /**
     * Throws NullPointerException outside the view's lifetime, because _binding is null before
     * onCreateView and after onDestroyView.
     */
    val binding get() = _binding!!
    val viewModel by viewModels<TrackingViewModel>()
    /**
     * Created on the first read of value, which reads binding.imageMe, so that first read must
     * happen while the view exists; render and onStop are the places that read it.
     */
    val pulseAnimator = lazy { createPulseAnimator() }
    /**
     * Any broadcast matching the filter triggers a full refresh; the intent's action and extras
     * are not inspected.
     */
    private val settingsChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.refresh(context)
        }
    }
    /**
     * Runs only when every requested location permission is granted, and is reset to a no-op after
     * each result.
     */
    private var pendingLocationAction: () -> Unit = {}
    private var pendingBackgroundLocationAction: () -> Unit = {}
    /** The progress dialog TrackingStateUpdater shows while a request runs. */
    var progressDialog: Dialog? = null
    /** The fix of the problem shown, which the problem's button runs; set by TrackingStateUpdater. */
    var problemFix: () -> Unit = {}
    /** The vendor row's more-info action; set by TrackingStateUpdater. */
    var moreInfoAction: () -> Unit = {}
    private lateinit var locationPermissionsRequestLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var backgroundPermissionsRequestLauncher: ActivityResultLauncher<String>
    lateinit var settingsRequestLauncher: ActivityResultLauncher<Intent>
    lateinit var intentSenderRequestLauncher: ActivityResultLauncher<IntentSenderRequest>
    private lateinit var bluetoothPermissionsRequestLauncher: ActivityResultLauncher<String>
    private lateinit var activityPermissionRequestLauncher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers must be registered before the fragment reaches STARTED, so all of them are
        // created here rather than when a button is pressed.
        locationPermissionsRequestLauncher =
            registerForActivityResult(RequestMultiplePermissions(), ::onLocationPermissionsResult)
        backgroundPermissionsRequestLauncher =
            registerForActivityResult(RequestPermission(), ::onBackgroundPermissionsResult)
        // Results of settings screens and resolution intents are ignored; returning to this
        // fragment calls onResume, which refreshes the state instead.
        settingsRequestLauncher =
            registerForActivityResult(StartActivityForResult()) {}
        intentSenderRequestLauncher =
            registerForActivityResult(StartIntentSenderForResult()) {}
        bluetoothPermissionsRequestLauncher =
            registerForActivityResult(RequestPermission(), ::onBluetoothPermissionsResult)
        activityPermissionRequestLauncher =
            registerForActivityResult(RequestPermission()) { TrackingPermissionCallback(this, 1).onActivityResult(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tracking, container, false)
        // Looks up every required view; a missing one leaves the loop with its id
        var id = R.id.barrierInfo
        // For example, if the layout lacks tvProblem, the break leaves id at R.id.tvProblem and
        // the exception names that resource; the two barriers are only checked for presence and
        // are not stored in the binding.
        do {
            ViewBindings.findChildViewById<Barrier>(view, id) ?: break
            id = R.id.btnTurnTrackingOn
            val btnTurnTrackingOn = ViewBindings.findChildViewById<MaterialButton>(view, id) ?: break
            id = R.id.customerName
            val customerName = ViewBindings.findChildViewById<TextView>(view, id) ?: break
            id = R.id.lastUpdate
            val lastUpdate = ViewBindings.findChildViewById<TextView>(view, id) ?: break
            id = R.id.texState
            val texState = ViewBindings.findChildViewById<TextView>(view, id) ?: break
            id = R.id.imageMe
            val imageMe = ViewBindings.findChildViewById<ShapeableImageView>(view, id) ?: break
            id = R.id.imageInfo
            val imageInfo = ViewBindings.findChildViewById<ImageView>(view, id) ?: break
            id = R.id.tvProblem
            val tvProblem = ViewBindings.findChildViewById<TextView>(view, id) ?: break
            id = R.id.btnSync
            val btnSync = ViewBindings.findChildViewById<MaterialButton>(view, id) ?: break
            id = R.id.tvStatus
            val tvStatus = ViewBindings.findChildViewById<TextView>(view, id) ?: break
            id = R.id.btnVelocity
            val btnVelocity = ViewBindings.findChildViewById<MaterialButton>(view, id) ?: break
            id = R.id.tvLabel
            val tvLabel = ViewBindings.findChildViewById<TextView>(view, id) ?: break
            id = R.id.topBar
            val topBar = ViewBindings.findChildViewById<MaterialToolbar>(view, id) ?: break
            id = R.id.barrierButtons
            ViewBindings.findChildViewById<Barrier>(view, id) ?: break
            id = R.id.btnTurnTrackingOff
            val btnTurnTrackingOff = ViewBindings.findChildViewById<MaterialButton>(view, id) ?: break
            // The binding is assigned only after every lookup has succeeded, so _binding is never
            // partly filled.
            val root = view as ConstraintLayout
            val binding = TrackingBinding()
            binding.btnTurnTrackingOn = btnTurnTrackingOn
            binding.customerName = customerName
            binding.lastUpdate = lastUpdate
            binding.texState = texState
            binding.imageMe = imageMe
            binding.imageInfo = imageInfo
            binding.tvProblem = tvProblem
            binding.btnSync = btnSync
            binding.tvStatus = tvStatus
            binding.btnVelocity = btnVelocity
            binding.tvLabel = tvLabel
            binding.topBar = topBar
            binding.btnTurnTrackingOff = btnTurnTrackingOff
            _binding = binding
            return root
        } while (false)
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any binding access throws until the next onCreateView, so no collector or
        // listener may touch views beyond the view lifecycle.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every return to the foreground, which covers coming back from settings or
        // resolution screens whose results are ignored.
        viewModel.refresh(requireContext())
    }

    override fun onStart() {
        super.onStart()
        val context = requireContext()
        val intentFilter = IntentFilter().apply {
            addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
            addAction("huawei.intent.action.POWER_MODE_CHANGED_ACTION")
            addAction("miui.intent.action.POWER_SAVE_MODE_CHANGED")
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
            addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
            // The background-data restriction broadcast exists only from API 24, so it is added
            // only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                addAction(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED)
            }
        }
        // Must stay paired with the unregister in onStop; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        ContextCompat.registerReceiver(context, settingsChangeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        super.onStop()
        // Reading value creates the animator if render never did; binding is still set here
        // because onStop runs before onDestroyView.
        pulseAnimator.value.pause()
        requireContext().unregisterReceiver(settingsChangeReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection runs only while the view is at least STARTED and ends with the view's
        // lifecycle, so binding is valid inside every collector. The state block does nothing when
        // detached (context null), renders fragment states itself and passes every state to
        // TrackingStateUpdater.
        viewModel.stateFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { state -> context?.let { if (state is TrackingFragmentState) render(state); TrackingStateUpdater(this)(state) } }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        // The sync button stays disabled while a request is pending.
        viewModel.pendingFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { binding.btnSync.isEnabled = !it }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        // Values are epoch milliseconds, shown with both date and time in the device's locale.
        viewModel.lastSyncFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { locationMillis ->
                binding.lastUpdate.text = DateUtils.formatDateTime(
                    requireContext(),
                    locationMillis,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
                )
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        // Sign-out consumes the click after navigating to the start destination; every other item
        // goes to TrackingPermissionCallback, whose result becomes the listener's return value.
        binding.topBar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_item_sign_out -> {
                    viewModel.signOut()
                    findNavController().navigate(R.id.action_global_startFragment)
                    return@setOnMenuItemClickListener true
                }
            }
            TrackingPermissionCallback(this, 2).onMenuItemClick(it)
        }
        binding.btnTurnTrackingOn.setOnClickListener {
            onTurnTrackingOnClick()
        }
        binding.btnSync.setOnClickListener { viewModel.sync() }
        binding.btnTurnTrackingOff.setOnClickListener { onTurnTrackingOffClick() }
        binding.btnVelocity.setOnClickListener { viewModel.trackVelocity(requireContext()) }
        binding.tvProblem.setOnClickListener(TrackingClickListener(this, 0))
        binding.imageInfo.setOnClickListener(TrackingClickListener(this, 1))
    }

    private fun render(state: TrackingFragmentState) {
        if (state is TrackingFragmentState.TrackingOn) {
            binding.btnTurnTrackingOn.isEnabled = false
            binding.btnTurnTrackingOff.isEnabled = true
            // start() returns Unit and is never null, so the elvis branch runs only when isRunning
            // is true; a paused animator, for example after onStop, is then resumed and a running
            // one is left alone.
            pulseAnimator.value
                .takeIf { !it.isRunning }
                ?.start()
                ?: pulseAnimator.value
                    .takeIf { it.isPaused }
                    ?.resume()
            // While tracking is on, exactly one of tvProblem and texState is visible: the problem
            // if one exists, otherwise the state text. When tracking is off, both are hidden.
            binding.tvProblem.isVisible = state.problem != null
            binding.texState.isVisible = state.problem == null
        } else {
            pulseAnimator.value.pause()
            binding.btnTurnTrackingOn.isEnabled = true
            binding.btnTurnTrackingOff.isEnabled = false
            binding.texState.isVisible = false
            binding.tvProblem.isVisible = false
        }
        // The when needs no else because the sealed class has only these two subclasses; adding
        // another one stops this from compiling until it is handled here.
        binding.customerName.text = when (state) {
            is TrackingFragmentState.TrackingOff -> state.customerName
            is TrackingFragmentState.TrackingOn -> state.customerName
        }
    }

    private fun onTurnTrackingOnClick() {
        // A grant turns tracking on: the server toggle (TrackingClickListener kind 3).
        pendingLocationAction = { TrackingClickListener(this, 3).onClick(binding.btnTurnTrackingOn) }
        requestLocationPermissions()
    }

    private fun onLocationPermissionsResult(results: Map<String, @JvmSuppressWildcards Boolean>) {
        // all() is true on an empty map, so an empty result also runs the pending action. A
        // partial grant, such as fine location denied while coarse location is granted, goes to
        // the callback instead.
        if (results.values.all { it }) {
            pendingLocationAction()
        } else {
            TrackingPermissionCallback(this, 2).onActivityResult(results)
        }
        // A later request (a problem's fix) grants without turning tracking on again.
        pendingLocationAction = {}
    }

    private fun onBackgroundPermissionsResult(isGranted: Boolean) {
        // The background action runs only on a grant, and it runs before the callback, which is
        // told of both outcomes.
        if (isGranted) {
            pendingBackgroundLocationAction()
        }
        TrackingPermissionCallback(this, 0).onActivityResult(isGranted)
    }

    private fun onBluetoothPermissionsResult(isGranted: Boolean) {
        viewModel.setBluetoothSyncEnabled(isGranted)
    }

    private fun onTurnTrackingOffClick() {
        viewModel.turnTrackingOff()
    }

    // Android 10 asks for background location together with the foreground permissions
    fun requestLocationPermissions() {
        // On API 29 the result map has three entries, and all of them must be true, so granting
        // only foreground access there counts as a refusal.
        var permissions = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
        )
        // The equality check limits this to API 29; on later versions
        // requestBackgroundLocationPermission asks for background access in a separate request.
        if (SDK_INT == Build.VERSION_CODES.Q) {
            permissions += Manifest.permission.ACCESS_BACKGROUND_LOCATION
        }
        locationPermissionsRequestLauncher.launch(permissions)
    }

    fun requestBackgroundLocationPermission() =
        backgroundPermissionsRequestLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    fun requestPhysicalActivityPermission() =
        activityPermissionRequestLauncher.launch(ActivityRecognitionManager.ACTIVITY_RECOGNITION_PERMISSION)

    fun openBatteryOptimizationRequest() {
        TrackingDeferredAction(this, 1)()
    }

    /** The location settings check again; a failure the user can resolve opens its resolution. */
    fun fixLocationSettings() {
        // If checkLocationSettings returns null, no listener is attached and nothing happens; only
        // failures are handled.
        viewModel.locationSettingsChecker.locationRequester.checkLocationSettings()?.addOnFailureListener(TrackingPermissionCallback(this, 2))
    }

    /**
     * Each fix dialog uses the child fragment manager with its own tag, so it is tied to this
     * fragment rather than to the activity.
     */
    fun fixLocationDisabled() = LocationDisabledFragment().show(childFragmentManager, "FixLocationDisabled")

    fun fixUnusedAppRestrictions() = UnusedAppRestrictionsFragment().show(childFragmentManager, "FixUnusedAppRestrictions")

    fun fixBatterySaving() = BatterySaverFragment().show(childFragmentManager, "FixBatterySaving")

    fun fixDataSaving() = BackgroundDataFragment().show(childFragmentManager, "FixDataSaving")

    fun showHuaweiInfo() = showInfo(R.string.main_tracking_info_huawei)

    fun showXiaomiInfo() = showInfo(R.string.main_tracking_info_xiaomi)

    private fun showInfo(message: Int) {
        // A null button listener makes OK only dismiss the dialog.
        MaterialAlertDialogBuilder(requireContext()).setMessage(message).setPositiveButton(R.string.app_button_ok, null).show()
    }

    /**
     * Grows the avatar's stroke from 0 to me_pulse_radius over 1000 ms and shrinks it back over
     * another 1000 ms, so one full pulse lasts two seconds and repeats until paused.
     */
    private fun createPulseAnimator(): ValueAnimator = ValueAnimator()
        .apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            val image = binding.imageMe
            setFloatValues(0f, image.resources.getDimension(R.dimen.me_pulse_radius))
            addUpdateListener {
                image.strokeWidth = it.animatedValue as Float
            }
        }
}
