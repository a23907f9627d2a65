package auth

import android.util.Log
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.exception.MsalException
import g3.c_2
import l6.j_2
import l6.q_2
import l6.r

/**
 * Every callback casts resultSink to q_2, so passing any other r fails with ClassCastException on
 * the first outcome.
 */
class SsoAuthCallback(val resultSink: r) : AuthenticationCallback {
  override fun onSuccess(authenticationResult: IAuthenticationResult) {
    Log.d("SsoRepositoryImpl", "Successfully authenticated, username: ${authenticationResult.account.username}")
    val sink = resultSink as q_2
    // Hands the result to the channel; a closed channel rethrows its cause.
    val sendResult = sink.n.l(authenticationResult)
    if (sendResult is j_2) {
      // With no cause recorded, a c_2 with a fixed message is thrown instead.
      throw sendResult.a ?: c_2("Channel was closed normally")
    }
  }

  override fun onError(exception: MsalException?) {
    Log.d("SsoRepositoryImpl", "onError: Authentication failed: ${exception?.localizedMessage}")
    val sink = resultSink as q_2
    sink.b(exception)
  }

  override fun onCancel() {
    Log.d("SsoRepositoryImpl", "User cancelled login.")
    val sink = resultSink as q_2
    // onError may also pass null, so the sink gets the same value for a cancel as for an error
    // without an exception.
    sink.b(null)
  }
}
