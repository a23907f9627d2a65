/*
 * Builds MSAL sign-in parameters from the activity, the User.Read scope and the callback. It then
 * starts sign-in on the repository's client.
 */
package auth

import androidx.fragment.app.FragmentActivity
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.SignInParameters

/** Starts MSAL's interactive sign-in; [callback] gets its outcome. */
class SsoLoginTask(
    private val repository: SsoRepository,
    private val activity: FragmentActivity,
    private val callback: AuthenticationCallback
) {
    fun run() {
        // dagger.Lazy creates the client on the first get() and returns that same instance on
        // later calls.
        repository.client.get().signIn(
            SignInParameters.builder()
                .withActivity(activity)
                .withScope("User.Read")
                .withCallback(callback)
                .build()
        )
    }
}
