package pl.teldabex.ikolx.stub

import android.content.Context
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.SignInParameters
import java.lang.reflect.Proxy
import java.util.Date
import java.util.UUID
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for Microsoft's sign-in service (MSAL), for runs and tests under Robolectric (registered in
 * robolectric.properties): PublicClientApplication.createSingleAccountPublicClientApplication gives a client whose
 * sign-in answers at once, as the service does once the user signed in, with an account whose ID token is
 * [idToken]; with a null token the user cancels. The app's callbacks and flows around it are its own.
 */
@Implements(PublicClientApplication::class)
class ShadowPublicClientApplication {
    companion object {
        /** The signed-in account's ID token; a run or test may change it. */
        var idToken: String? = "microsoft-token-user"

        @JvmStatic
        @Implementation
        fun createSingleAccountPublicClientApplication(context: Context, configFileResourceId: Int): ISingleAccountPublicClientApplication =
            Proxy.newProxyInstance(
                ISingleAccountPublicClientApplication::class.java.classLoader,
                arrayOf(ISingleAccountPublicClientApplication::class.java)
            ) { _, method, args ->
                // signIn(SignInParameters) or signIn(activity, hint, scopes, callback)
                val callback = args.orEmpty().firstNotNullOfOrNull { it as? AuthenticationCallback ?: (it as? SignInParameters)?.callback }
                if (method.name != "signIn" || callback == null) throw UnsupportedOperationException(method.name)
                val token = idToken
                if (token == null) callback.onCancel() else callback.onSuccess(Result(Account(token)))
                null
            } as ISingleAccountPublicClientApplication
    }

    private class Account(private val token: String) : IAccount {
        override fun getId() = "stand-in-account"
        override fun getAuthority() = "https://login.microsoftonline.com/common"
        override fun getIdToken() = token
        override fun getClaims(): Map<String, *> = emptyMap<String, Any>()
        override fun getUsername() = "user@example.com"
        override fun getTenantId() = "common"
    }

    private class Result(private val account: IAccount) : IAuthenticationResult {
        override fun getAccessToken() = "stand-in-access-token"
        override fun getAuthorizationHeader() = "Bearer stand-in-access-token"
        override fun getAuthenticationScheme() = "Bearer"
        override fun getExpiresOn() = Date(System.currentTimeMillis() + 3_600_000)
        override fun getTenantId() = "common"
        override fun getAccount() = account
        override fun getScope() = arrayOf("User.Read")
        override fun getCorrelationId(): UUID = UUID.randomUUID()
    }
}
