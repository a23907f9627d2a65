/*
 * Builds a Google Sign-In client that requests an ID token and the email address. It suspends
 * until the stored configuration has a value and uses that snapshot's token.
 */
package auth.signin

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import app.datastore.DataStoreRepository
import kotlinx.coroutines.flow.first

class SignInClientFactory(
    private val context: Context,
    private val repository: DataStoreRepository,
) {

    suspend fun create(): GoogleSignInClient {
        // Takes one snapshot of the stored configuration.
        val config = repository.config.first()
        // The stored token is the value passed to requestIdToken.
        val token = config.googleSSOToken

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(token)
            .requestEmail()
            .build()

        // The client is bound to the context given at construction.
        return GoogleSignIn.getClient(context, gso)
    }
}
