/*
 * Draws each TrackingState onto the tracking fragment's views. Loading states show or dismiss the
 * progress dialog kept in fragment.progressDialog. TrackingOff resets the screen to a disabled
 * look. TrackingOn draws either a warning with its fix action or the success look. ErrorState
 * opens an alert dialog. The class also stores the callbacks the fragment runs later: problemFix
 * for the current problem and moreInfoAction for maker-specific help. Every view access goes
 * through binding!!, so this must run only while the fragment's view exists.
 */
package app.tracking2

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import app.location.DeviceInfo
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import util.PermissionUtil
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragment
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragmentState
import java.util.Locale

class TrackingStateUpdater(private val fragment: TrackingFragment) {

    operator fun invoke(state: TrackingState) {
        // A state after a request's loading ends it: the state flow keeps only the latest value, so the
        // LoadingState(false) before it may never be seen here.
        if (state !is LoadingState) fragment.progressDialog?.dismiss()
        // Idle changes nothing on screen, apart from the dialog dismissal above.
        when (state) {
            is TrackingFragmentStateIdle -> return

            is LoadingState -> {
                // true replaces progressDialog with a new dialog. false dismisses whatever is
                // stored.
                if (state.isLoading) {
                    fragment.progressDialog = PermissionUtil.showProgressDialog(fragment.requireContext())
                } else {
                    fragment.progressDialog?.dismiss()
                }
            }

            is TrackingFragmentState.TrackingOff -> {
                // Stops the pulse that TrackingOn starts.
                fragment.pulseAnimator.value.pause()

                fragment.binding!!.imageMe.setImageResource(R.drawable.ic_location_searching)
                fragment.binding!!.tvStatus.setText(R.string.main_tracking_service_disabled)
                // Clearing the tint removes the warning or success colour that an earlier
                // TrackingOn set on the image background.
                fragment.binding!!.imageMe.backgroundTintList = null
                fragment.binding!!.tvProblem.visibility = View.GONE

                // With no customer name, a plain fallback string is shown. Otherwise the prefix is
                // followed by the name in bold, and SPAN_INCLUSIVE_EXCLUSIVE keeps the bold span
                // from spreading onto text appended after the name.
                fragment.binding!!.customerName.setText(state.customerName?.let {
                    SpannableStringBuilder()
                        .append(fragment.getString(R.string.main_tracking_customer_prefix))
                        .append(state.customerName, StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                } ?: fragment.getString(R.string.main_tracking_customer_none))
                // The last-update row is hidden while tracking is off; TrackingOn shows it again.
                fragment.binding!!.lastUpdate.visibility = View.GONE
                fragment.binding!!.texState.setText(R.string.main_tracking_location_unknown)
                // One disabled colour tints both the state text and its compound drawables.
                val color = ContextCompat.getColor(fragment.requireContext(), R.color.brand_color_disabled)
                fragment.binding!!.texState.setTextColor(color)
                TextViewCompat.setCompoundDrawableTintList(fragment.binding!!.texState, ColorStateList.valueOf(color))
                // Only btnTurnTrackingOn's label is set here, while TrackingOn writes to
                // btnTurnTrackingOff instead.
                fragment.binding!!.btnTurnTrackingOn.setText(R.string.main_tracking_button_start_tracking)
                fragment.binding!!.btnTurnTrackingOn.setIconResource(R.drawable.ic_location)
            }

            is TrackingFragmentState.TrackingOn -> {
                val trackingProblem = state.problem
                val customerName = state.customerName

                // Each branch updates the header views and yields the warning or success colour.
                // That colour is then used for the last-update and state views below.
                val compoundDrawableTintColor = if (trackingProblem != null) {
                    fragment.binding!!.imageMe.setImageResource(R.drawable.ic_location_warning)
                    fragment.binding!!.tvStatus.setText(R.string.main_tracking_warning_header)
                    // The maker-specific info row is hidden while a problem is shown.
                    fragment.binding!!.tvLabel.visibility = View.GONE
                    fragment.binding!!.imageInfo.visibility = View.GONE

                    // The when has no else and is used as a value, so every TrackingProblem must
                    // have a branch here. Each branch pairs the fix callback stored below with the
                    // message shown in tvProblem.
                    val (problemFix, messageResId) = when (trackingProblem) {
                        TrackingProblem.SystemLocationDisabled -> fragment::fixLocationDisabled to
                                R.string.main_tracking_warning_phone_location_disabled

                        // The coarse and fine permission problems share one fix,
                        // requestLocationPermissions, and differ only in their message.
                        TrackingProblem.CoarseLocationPermissionMissing -> fragment::requestLocationPermissions to
                                R.string.main_tracking_warning_coarse_location_permission_missing

                        TrackingProblem.FineLocationPermissionMissing -> fragment::requestLocationPermissions to
                                R.string.main_tracking_warning_fine_location_permission_missing

                        TrackingProblem.BackgroundPermissionMissing -> fragment::requestBackgroundLocationPermission to
                                R.string.main_tracking_warning_background_location_permission_missing

                        // A lambda rather than a function reference; when run, the fix calls
                        // openBatteryOptimizationRequest.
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
                    // problemFix is replaced on every problem state, so it always matches the
                    // message shown.
                    fragment.problemFix = problemFix
                    fragment.binding!!.tvProblem.setText(messageResId)
                    fragment.binding!!.tvProblem.visibility = View.VISIBLE
                    ContextCompat.getColor(fragment.requireContext(), R.color.brand_color_warning)
                } else {
                    fragment.binding!!.imageMe.setImageResource(R.drawable.ic_location_check)
                    fragment.binding!!.tvStatus.setText(R.string.main_tracking_status_tracking)
                    fragment.binding!!.tvProblem.visibility = View.GONE
                    // The problem branch does not write customerName, so the view keeps whatever
                    // text it had before.
                    fragment.binding!!.customerName.setText(customerName?.let {
                        SpannableStringBuilder()
                            .append(fragment.getString(R.string.main_tracking_customer_prefix))
                            .append(customerName, StyleSpan(Typeface.BOLD), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    } ?: fragment.getString(R.string.main_tracking_customer_none))
                    // Upper-casing with Locale.US keeps the match independent of the device
                    // language, for example Turkish dotless i. For other makers the info row is
                    // hidden and moreInfoAction is left unchanged.
                    if (DeviceInfo.getCapitalizedManufacturer().uppercase(Locale.US) == "HUAWEI") {
                        fragment.binding!!.tvLabel.visibility = View.VISIBLE
                        fragment.binding!!.imageInfo.visibility = View.VISIBLE
                        fragment.moreInfoAction = fragment::showHuaweiInfo
                        fragment.binding!!.tvLabel.setText(R.string.main_tracking_more_info_huawei)
                    } else if (DeviceInfo.getCapitalizedManufacturer().uppercase(Locale.US) == "XIAOMI") {
                        fragment.binding!!.tvLabel.visibility = View.VISIBLE
                        fragment.binding!!.imageInfo.visibility = View.VISIBLE
                        fragment.moreInfoAction = fragment::showXiaomiInfo
                        fragment.binding!!.tvLabel.setText(R.string.main_tracking_more_info_xiaomi)
                    } else {
                        fragment.binding!!.tvLabel.visibility = View.GONE
                        fragment.binding!!.imageInfo.visibility = View.GONE
                    }
                    ContextCompat.getColor(fragment.requireContext(), R.color.brand_color_success)
                }
                // Shown in both branches, so the row that TrackingOff hid reappears.
                fragment.binding!!.lastUpdate.visibility = View.VISIBLE
                fragment.binding!!.lastUpdate.setTextColor(compoundDrawableTintColor)
                fragment.binding!!.texState.setTextColor(compoundDrawableTintColor)
                // One ColorStateList built from the chosen colour is shared by the two drawable
                // tints and the image background.
                val compoundDrawableTintColorStateList = ColorStateList.valueOf(compoundDrawableTintColor)
                TextViewCompat.setCompoundDrawableTintList(fragment.binding!!.lastUpdate, compoundDrawableTintColorStateList)
                TextViewCompat.setCompoundDrawableTintList(fragment.binding!!.texState, compoundDrawableTintColorStateList)
                fragment.binding!!.imageMe.backgroundTintList = compoundDrawableTintColorStateList
                // The state text goes back to the getting-location message on every TrackingOn
                // state.
                fragment.binding!!.texState.setText(R.string.main_tracking_getting_location)
                fragment.binding!!.btnTurnTrackingOff.setText(R.string.main_tracking_button_stop_tracking)
                fragment.binding!!.btnTurnTrackingOff.setIconResource(R.drawable.ic_location_off)
                // Starts the pulse again after TrackingOff paused it.
                fragment.pulseAnimator.value.start()
            }

            is ErrorState -> {
                // Each ErrorState opens a new dialog with its message, and its OK button is
                // handled by TrackingDialogClickListener with 0.
                val messageResId = state.errorResId
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setMessage(messageResId)
                builder.setPositiveButton(R.string.app_button_ok, TrackingDialogClickListener(fragment, 0))
                builder.show()
            }
        }
    }
}
