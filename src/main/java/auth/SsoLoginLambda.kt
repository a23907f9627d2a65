package auth

import T2.j5_2
import androidx.fragment.app.FragmentActivity
import j6.C_2
import j6.K_2
import l6.r
import app.activity.SwitchedSupplier

class SsoLoginLambda(val store: SsoStore, val activity: FragmentActivity) {
  suspend fun invoke(scope: r) {
    // The callback feeds the same scope that is awaited below.
    val callback = SsoAuthCallback(scope)
    val dispatcher = K_2.b
    // Runs the sign-in request on the dispatcher, then waits until the channel is closed.
    C_2.w(dispatcher, SsoLoginTask(store, activity, callback, null))
    j5_2.a(scope, SwitchedSupplier(2, scope))
  }
}
