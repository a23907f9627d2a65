/*
 * Dialog click handler shared by two screens, with kind deciding how target and payload are read.
 * Kind 0 casts the target to RegistrationFragment and registers with the payload as the email. Any
 * other value casts it to SettingsFragment and saves the theme picked from a list.
 */
package registration.ui

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.tracking.AppTheme
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.presentation.main.registration.RegistrationFragment
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragment

class SuggestionOrThemeDialogListener(
    private val target: Fragment,
    private val payload: Any,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> with(target as RegistrationFragment) {
                val email = payload as String
                val password = binding!!.password.editText?.text.toString()

                viewModel.register(email, password = password, optIn = binding!!.optional.isChecked)
            }

            else -> {
                val vm = (target as SettingsFragment).viewModel
                val context = (payload as View).context
                // The tapped row indexes AppTheme.entries directly, so the dialog's rows must
                // follow the enum's order.
                val theme = AppTheme.entries[which]
                vm.viewModelScope.launch { vm.saveTheme(theme, context) }
                // The dialog closes right away, while saving continues in the view model scope.
                dialog.dismiss()
            }
        }
    }
}
