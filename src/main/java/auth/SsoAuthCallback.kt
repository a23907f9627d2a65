package auth

import android.util.Log
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.exception.MsalException
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.onClosed

/**
 * Hands MSAL's outcome to the sign-in's channel: the result is sent, an error or a cancel closes it.
 */
class SsoAuthCallback(val resultSink: ProducerScope<IAuthenticationResult>) : AuthenticationCallback {
  override fun onSuccess(authenticationResult: IAuthenticationResult) {
    Log.d("SsoRepositoryImpl", "Successfully authenticated, username: ${authenticationResult.account.username}")
    // Hands the result to the channel; a closed channel rethrows its cause.
    resultSink.trySend(authenticationResult).onClosed {
      // With no cause recorded, a ClosedSendChannelException with a fixed message is thrown instead.
      throw it ?: ClosedSendChannelException("Channel was closed normally")
    }
  }

  override fun onError(exception: MsalException?) {
    Log.d("SsoRepositoryImpl", "onError: Authentication failed: ${exception?.localizedMessage}")
    resultSink.close(exception)
  }

  override fun onCancel() {
    Log.d("SsoRepositoryImpl", "User cancelled login.")
    // onError may also pass null, so the sink gets the same value for a cancel as for an error
    // without an exception.
    resultSink.close(null)
  }
}
