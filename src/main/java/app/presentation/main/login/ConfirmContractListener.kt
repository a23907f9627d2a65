/*
 * Handles the continue button of the previous-contract dialog by launching a login reactivation in
 * the login view model's scope, with the IMEI of the chosen contract.
 */
package app.presentation.main.login

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import pl.teldabex.ikolx.domain.contract.entity.PreviousContractEntity
import kotlinx.coroutines.launch

class ConfirmContractListener(
    private val fragment: LoginFragment,
    private val contract: PreviousContractEntity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        with(fragment.viewModel) {
            val imei = contract.imei
            // viewModelScope ties the coroutine to the view model, so it keeps running after the
            // dialog closes.
            viewModelScope.launch {
                reactivateLogInCoroutine(this@with, imei)
            }
        }
    }
}
