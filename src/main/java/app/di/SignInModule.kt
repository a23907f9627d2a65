package app.di

import android.content.Context
import app.datastore.DataStoreRepository
import auth.AuthRepository
import auth.signin.SignInClientFactory
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import pl.teldabex.ikolx.R

/** Google and Microsoft sign-in, for the login and registration screens. */
@Module
@InstallIn(SingletonComponent::class)
object SignInModule {

    @Provides
    fun authModule(google: GoogleSignInClient, microsoft: Lazy<ISingleAccountPublicClientApplication>) =
        AuthRepository(google, microsoft)

    /** Asks for an ID token for the server's Google client id, which the start screen stores. */
    @Provides
    fun googleSignInClient(@ApplicationContext context: Context, dataStoreRepository: DataStoreRepository): GoogleSignInClient =
        runBlocking { SignInClientFactory(context, dataStoreRepository).create() }

    /** MSAL reads its settings from R.raw.auth_config_single_account; it must not be made on the main thread. */
    @Provides
    @Singleton
    fun microsoftSignInClient(@ApplicationContext context: Context): ISingleAccountPublicClientApplication =
        PublicClientApplication.createSingleAccountPublicClientApplication(context, R.raw.auth_config_single_account)
}
