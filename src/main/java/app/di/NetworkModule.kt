/*
 * Builds the shared Retrofit client and the API interfaces the app calls on the tracking server.
 * Gson, OkHttp and Retrofit are singletons, and each API provider asks that one Retrofit for an
 * implementation of its interface.
 */
package app.di

import app.config2.ConfigurationApi
import app.contract.MobileContractApi
import app.data.password.PasswordApi
import app.device.SystemApi
import app.frame.FrameApi
import app.legal.LegalApi
import app.network.api.LocatorApi
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /** The tracking server's address; the system property points runs and tests at another server. */
    fun apiUrl(): String = System.getProperty("ikolx.api.url") ?: "https://api.tracker.example/"

    /**
     * Dates are written and parsed as fourteen digits running from year to second with no
     * separators; any other date text in a response fails to parse.
     */
    @Provides
    @Singleton
    fun gson(): Gson = GsonBuilder().setDateFormat("yyyyMMddHHmmss").create()

    /**
     * BASIC logs each request's method and URL, and each response's status, size and time, but no
     * headers or bodies.
     */
    @Provides
    @Singleton
    fun okHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
        .build()

    /**
     * Retrofit's baseUrl throws IllegalArgumentException unless the URL's path ends in a slash, so
     * a property value such as a host with a path but no trailing slash fails here. The relative
     * paths of the API interfaces are resolved against this URL.
     */
    @Provides
    @Singleton
    fun retrofit(gson: Gson, okHttp: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(apiUrl())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(okHttp)
        .build()

    /**
     * The API providers are unscoped: each injection gets a new proxy from the one Retrofit, and
     * every proxy shares the same client and converter.
     */
    @Provides
    fun frameApi(retrofit: Retrofit): FrameApi = retrofit.create(FrameApi::class.java)

    @Provides
    fun configurationApi(retrofit: Retrofit): ConfigurationApi = retrofit.create(ConfigurationApi::class.java)

    @Provides
    fun locatorApi(retrofit: Retrofit): LocatorApi = retrofit.create(LocatorApi::class.java)

    @Provides
    fun mobileContractApi(retrofit: Retrofit): MobileContractApi = retrofit.create(MobileContractApi::class.java)

    @Provides
    fun passwordApi(retrofit: Retrofit): PasswordApi = retrofit.create(PasswordApi::class.java)

    @Provides
    fun systemApi(retrofit: Retrofit): SystemApi = retrofit.create(SystemApi::class.java)

    @Provides
    fun legalApi(retrofit: Retrofit): LegalApi = retrofit.create(LegalApi::class.java)
}
