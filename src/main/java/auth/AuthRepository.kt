package auth

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import dagger.Lazy

/**
 * The two sign-in services: Google's client, and Microsoft's single-account client, which MSAL makes off the main
 * thread on first use. [ssoRepository] signs in with Microsoft.
 */
class AuthRepository(
    val googleSignInClient: GoogleSignInClient,
    microsoftSignInClient: Lazy<ISingleAccountPublicClientApplication>
) {
    val ssoRepository = SsoRepository(microsoftSignInClient)
}
