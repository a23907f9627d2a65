/*
 * Handles clicks on the settings screen, with clickType fixing one of four actions when the
 * listener is built: navigate to a web page, go back, pick the location update method, or pick the
 * theme. Both pickers are single-choice dialogs whose checked row is the ordinal of the current
 * value kept on the view model. Method rows go to SettingsDialogClickListener with type 2, and
 * theme rows go to SuggestionOrThemeDialogListener.
 */
package app.settings

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import registration.ui.SuggestionOrThemeDialogListener
import pl.teldabex.ikolx.MainNavigationActions
import pl.teldabex.ikolx.R
import app.presentation.main.login.DialogDismissListener
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragment
import androidx.navigation.fragment.NavHostFragment

class SettingsClickListener(
    private val fragment: SettingsFragment,
    private val clickType: Int // 0 = navigate, 1 = back, 2 = location updates method, else = theme
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                val action = MainNavigationActions.webFragmentAction("IXPP")
                NavHostFragment.findNavController(fragment).navigate(action)
            }
            1 -> {
                // Going through the dispatcher runs any registered back callback instead of
                // bypassing it.
                fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            2 -> {
                val builder = MaterialAlertDialogBuilder(view.context)
                builder.setTitle(R.string.settings_parameters_alert_title)
                // The ordinal is used as the row index. SettingsDialogClickListener reads rows
                // back as 0 FREQUENT, 1 STANDARD and anything else ON_REQUEST, so the enum order,
                // the label array and that mapping must line up.
                val selectedOption = fragment.viewModel.locatorMode.ordinal
                // Type 2 reaches the else branch of SettingsDialogClickListener, which maps the
                // row to a frequency and dismisses the dialog.
                val listener = SettingsDialogClickListener(fragment, 2)
                builder.setSingleChoiceItems(
                    R.array.location_updates_methods_labels,
                    selectedOption,
                    listener
                )
                // The shown dialog is kept in locationMethodDialog so that the state collector can update
                // its checked row or dismiss it later.
                builder.setOnDismissListener(DialogDismissListener(3, fragment))
                fragment.locationMethodDialog = builder.show()
            }
            else -> {
                val builder = MaterialAlertDialogBuilder(view.context)
                builder.setTitle(R.string.change_theme_description_title)
                    .setNegativeButton(R.string.tracking_themeselected, null)
                val checkedItem = fragment.viewModel.themeMode.ordinal
                val listener = SuggestionOrThemeDialogListener(fragment, view, 1)
                builder.setSingleChoiceItems(
                    R.array.themeEntries,
                    checkedItem,
                    listener,
                )
                // This dialog is not kept on the fragment, so later state updates cannot change
                // its checked row.
                builder.show()
            }
        }
    }
}
