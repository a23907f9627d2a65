package auth

import androidx.fragment.app.FragmentActivity
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import dagger.Lazy
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/** Microsoft sign-in (MSAL, single account): the result goes to a channel, which stays open until it is closed. */
class SsoRepository(val client: Lazy<ISingleAccountPublicClientApplication>) {
    suspend fun signIn(scope: ProducerScope<IAuthenticationResult>, activity: FragmentActivity) =
        SsoLoginLambda(this, activity).invoke(scope)

    fun signIn(activity: FragmentActivity): Flow<IAuthenticationResult> = channelFlow { signIn(this, activity) }
}
