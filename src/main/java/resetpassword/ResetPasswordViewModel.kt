package resetpassword

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.password.PasswordRepository
import app.presentation.password.ResetPasswordError
import app.presentation.password.ResetPasswordIdle
import app.presentation.password.ResetPasswordViewState
import app.presentation.password.SendResetCodeCoroutine
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.R

@HiltViewModel
class ResetPasswordViewModel @Inject constructor(
    val repository: PasswordRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {
    val uiState = MutableStateFlow<ResetPasswordViewState>(ResetPasswordIdle)

    /** Asks the server to e-mail a reset code for [identifier]; an empty one is refused with a dialog. */
    fun requestPasswordReset(identifier: String) {
        if (identifier.isEmpty()) {
            uiState.value = ResetPasswordError(R.string.reset_identifier_empty)
            return
        }
        viewModelScope.launch(block = SendResetCodeCoroutine(this, identifier))
    }

    /** Without a connection says so; with one opens the user's e-mail app, the channel to write to support from. */
    fun checkNetworkAndOpenSupportChannel() {
        if (context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected != true) {
            uiState.value = ResetPasswordError(R.string.reset_no_connection)
            return
        }
        val email = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_EMAIL)
        context.startActivity(
            Intent.createChooser(email, context.getString(R.string.reset_choose_email_app)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
