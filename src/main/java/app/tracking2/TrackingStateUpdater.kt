package app.tracking2

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import app.location.DeviceInfo
import app.util.PermissionUtil
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragment
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragmentState
import java.util.Locale

/**
 * Renders a TrackingState onto the fragment's views. binding is force-unwrapped throughout, so
 * this must only run while the fragment's view exists.
 */
class TrackingStateUpdater(private val fragment: TrackingFragment) {

    /**
     * Idle leaves the views as the last rendered state left them.
     */
    operator fun invoke(state: TrackingState) {
        when (state) {
            is TrackingFragmentStateIdle -> return

            is LoadingState -> {
                // true replaces progressDialog with a new dialog. false dismisses whatever is
                // stored, so it relies on progressDialog having been set earlier.
                if (state.isLoading) {
                    fragment.progressDialog = PermissionUtil.createProgressDialog(fragment.requireContext())
                } else {
                    fragment.progressDialog.dismiss()
                }
            }

            is TrackingFragmentState.TrackingOff -> {
                // Paused here. TrackingOn calls start() on the same animator to resume it.
                fragment.pulseAnimator.value.pause()

                fragment.binding!!.trackingLogo.setImageResource(R.drawable.ic_location_searching)
                fragment.binding!!.trackingStatusTitle.setText(R.string.main_tracking_service_disabled)
                fragment.binding!!.trackingLogo.backgroundTintList = null
                fragment.binding!!.trackingDetailsText.visibility = View.GONE
                fragment.binding!!.button1.visibility = View.GONE

                // A name is shown bold after the prefix. With no name, the "none" string replaces
                // the whole line.
                fragment.binding!!.trackingStatusText.setText(state.customerName?.let {
                    SpannableStringBuilder()
                        .append(fragment.getString(R.string.main_tracking_customer_prefix))
                        .append(state.customerName, StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                } ?: fragment.getString(R.string.main_tracking_customer_none))
                fragment.binding!!.lastUpdateText.visibility = View.GONE
                fragment.binding!!.locationText.setText(R.string.main_tracking_location_unknown)
                // One disabled colour is used both for the text colour and for the ColorStateList
                // below, so they match.
                val color = G.b_2.a(fragment.requireContext(), R.color.brand_color_disabled)
                fragment.binding!!.locationText.setTextColor(color)
                T2.s4_2.b(fragment.binding!!.locationText, ColorStateList.valueOf(color))
                fragment.binding!!.button3.setText(R.string.main_tracking_button_start_tracking)
                fragment.binding!!.button3.setIconResource(R.drawable.ic_location)
            }

            is TrackingFragmentState.TrackingOn -> {
                val trackingProblem = state.problem
                val customerName = state.customerName

                // The if/else evaluates to the tint colour: warning when a problem exists, success
                // otherwise. After the branch, that colour tints the last-update text, the
                // location text and the logo background.
                val compoundDrawableTintColor = if (trackingProblem != null) {
                    fragment.binding!!.trackingLogo.setImageResource(R.drawable.ic_location_warning)
                    fragment.binding!!.trackingStatusTitle.setText(R.string.main_tracking_warning_header)
                    fragment.binding!!.moreInfoText.visibility = View.GONE
                    fragment.binding!!.button2.visibility = View.GONE
                    fragment.binding!!.trackingDetailsText.visibility = View.VISIBLE

                    // This when is an expression with no else, so it covers every TrackingProblem.
                    // A new problem value will not compile until it is mapped here. Coarse and
                    // fine permission problems share one handler and differ only in message.
                    val (problemSolverHolder, messageResId) = when (trackingProblem) {
                        TrackingProblem.SystemLocationDisabled -> fragment::fixLocationDisabled to
                                R.string.main_tracking_warning_phone_location_disabled

                        TrackingProblem.CoarseLocationPermissionMissing -> fragment::requestLocationPermissions to
                                R.string.main_tracking_warning_coarse_location_permission_missing

                        TrackingProblem.FineLocationPermissionMissing -> fragment::requestLocationPermissions to
                                R.string.main_tracking_warning_fine_location_permission_missing

                        TrackingProblem.BackgroundPermissionMissing -> fragment::requestBackgroundLocationPermission to
                                R.string.main_tracking_warning_background_location_permission_missing

                        TrackingProblem.BatteryOptimizationsActive -> ({
                            fragment.openBatteryOptimizationRequest()
                        }) to R.string.main_tracking_warning_battery_optimizations_active

                        TrackingProblem.HibernationEnabled -> fragment::fixUnusedAppRestrictions to
                                R.string.main_tracking_warning_unused_apps

                        TrackingProblem.BatterySavingEnabled -> fragment::fixBatterySaving to
                                R.string.main_tracking_warning_battery_saving_enabled

                        TrackingProblem.DataSavingEnabled -> fragment::fixDataSaving to
                                R.string.main_tracking_warning_background_data_restricted

                        TrackingProblem.LocationSettingsUnsatisfied -> fragment::fixLocationSettings to
                                R.string.main_tracking_warning_settings_unsatisfied

                        TrackingProblem.ActivityRecognitionPermissionMissing -> fragment::requestPhysicalActivityPermission to
                                R.string.main_tracking_warning_activity_recognition_permission_missing
                    }
                    // stateHolder is replaced on every problem state, so it always matches the
                    // message shown.
                    fragment.stateHolder = problemSolverHolder
                    fragment.binding!!.trackingStatusText.setText(messageResId)
                    fragment.binding!!.button1.visibility = View.VISIBLE
                    G.b_2.a(fragment.requireContext(), R.color.brand_color_warning)
                } else {
                    fragment.binding!!.trackingLogo.setImageResource(R.drawable.ic_location_check)
                    fragment.binding!!.trackingStatusTitle.setText(R.string.main_tracking_status_tracking)
                    fragment.binding!!.trackingDetailsText.visibility = View.GONE
                    fragment.binding!!.button1.visibility = View.GONE
                    fragment.binding!!.trackingStatusText.setText(customerName?.let {
                        SpannableStringBuilder()
                            .append(fragment.getString(R.string.main_tracking_customer_prefix))
                            .append(customerName, StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    } ?: fragment.getString(R.string.main_tracking_customer_none))
                    // Upper-casing with Locale.US keeps the match independent of the device
                    // language, for example Turkish dotless i. For other makers the info row is
                    // hidden and problemHolder is left unchanged.
                    if (DeviceInfo.capitalizedManufacturer.uppercase(Locale.US) == "HUAWEI") {
                        fragment.binding!!.moreInfoText.visibility = View.VISIBLE
                        fragment.binding!!.button2.visibility = View.VISIBLE
                        fragment.problemHolder = fragment::showHuaweiInfo
                        fragment.binding!!.moreInfoText.setText(R.string.main_tracking_more_info_huawei)
                    } else if (DeviceInfo.capitalizedManufacturer.uppercase(Locale.US) == "XIAOMI") {
                        fragment.binding!!.moreInfoText.visibility = View.VISIBLE
                        fragment.binding!!.button2.visibility = View.VISIBLE
                        fragment.problemHolder = fragment::showXiaomiInfo
                        fragment.binding!!.moreInfoText.setText(R.string.main_tracking_more_info_xiaomi)
                    } else {
                        fragment.binding!!.moreInfoText.visibility = View.GONE
                        fragment.binding!!.button2.visibility = View.GONE
                    }
                    G.b_2.a(fragment.requireContext(), R.color.brand_color_success)
                }
                // Runs for both the problem and the no-problem case with the colour chosen above.
                fragment.binding!!.lastUpdateText.visibility = View.VISIBLE
                fragment.binding!!.lastUpdateText.setTextColor(compoundDrawableTintColor)
                fragment.binding!!.locationText.setTextColor(compoundDrawableTintColor)
                val compoundDrawableTintColorStateList = ColorStateList.valueOf(compoundDrawableTintColor)
                T.J_2.q(fragment.binding!!.lastUpdateText, compoundDrawableTintColorStateList)
                T2.s4_2.b(fragment.binding!!.locationText, compoundDrawableTintColorStateList)
                fragment.binding!!.trackingLogo.backgroundTintList = compoundDrawableTintColorStateList
                fragment.binding!!.locationText.setText(R.string.main_tracking_getting_location)
                fragment.binding!!.button3.setText(R.string.main_tracking_button_change_interval)
                fragment.binding!!.button3.setIconResource(R.drawable.ic_location_off)
                // Resumes the pulse that TrackingOff pauses.
                fragment.pulseAnimator.value.start()
            }

            is ErrorState -> {
                // An error shows a dialog with its message and a single OK button.
                val messageResId = state.errorResId
                val builder = u3.b_2(fragment.requireContext())
                builder.j(messageResId)
                builder.l(R.string.app_button_ok, TrackingDialogClickListener(fragment, 0))
                builder.i()
            }
        }
    }
}
