package auth

import androidx.fragment.app.FragmentActivity
import app.activity.SwitchedSupplier
import com.microsoft.identity.client.IAuthenticationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext

class SsoLoginLambda(val repository: SsoRepository, val activity: FragmentActivity) {
  suspend fun invoke(scope: ProducerScope<IAuthenticationResult>) {
    // The callback feeds the same scope that is awaited below.
    val callback = SsoAuthCallback(scope)
    // Runs the sign-in request on the dispatcher, then waits until the channel is closed.
    withContext(Dispatchers.IO) { SsoLoginTask(repository, activity, callback).run() }
    scope.awaitClose { SwitchedSupplier(2, scope)() }
  }
}
