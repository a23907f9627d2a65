package pl.teldabex.ikolx.presentation.main.invitation

import android.view.View
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.databinding.FragmentInvitationBinding
import intro.login
import pl.teldabex.ikolx.presentation.main.intro.IntroFragment

/**
 * Two screens share this listener. Action 0 expects an InvitationFragment with a
 * FragmentInvitationBinding in viewBinding, and any other action expects an IntroFragment. A mismatch
 * throws ClassCastException on click.
 */
class InvitationActionClickListener(
    private val fragment: Fragment,
    private val viewBinding: Any,
    private val action: Int
) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val invitationFragment = fragment as InvitationFragment
                val binding = viewBinding as FragmentInvitationBinding
                // The scan result arrives later through the listeners attached to the task.
                val task = invitationFragment.scanner.startScan()
                task.addOnSuccessListener { barcode ->
                    val code = barcode.rawValue
                    // A null raw value, or one that is not six characters long, shows the
                    // invalid-QR dialog instead of filling the fields.
                    if (code != null && code.length == 6) {
                        binding.codeArea.children.forEachIndexed { index, childView ->
                            if (childView is TextInputLayout) {
                                childView.editText?.setText(code[index].toString())
                            }
                        }
                    } else {
                        MaterialAlertDialogBuilder(invitationFragment.requireContext())
                            .setTitle(R.string.invitation_scanner_invalid_qr)
                            .setCancelable(false)
                            .setPositiveButton(R.string.action_close, null)
                            .show()
                    }
                }
                // A failed scan shows its message in a snackbar, and a null message becomes empty
                // text.
                task.addOnFailureListener { exception ->
                    Snackbar.make(view, exception.localizedMessage.orEmpty(), Snackbar.LENGTH_LONG).show()
                }
            }

            else -> {
                val introFragment = fragment as IntroFragment
                val currentItem = introFragment.binding.viewPager.currentItem
                // The third page is the last one of the intro.
                if (currentItem == 2) {
                    val viewModel = introFragment.viewModel
                    // login suspends, so it runs in the view model's scope and is
                    // cancelled when the view model is cleared.
                    viewModel.viewModelScope.launch { viewModel.login() }
                } else {
                    introFragment.binding.viewPager.currentItem = currentItem + 1
                }
            }
        }


    }
}
