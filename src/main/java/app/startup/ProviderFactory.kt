package app.startup

import androidx.room.Room
import androidx.work.WorkManager
import app.activity.ActivityRecognitionManager
import app.activity.CorruptionHandlerLambda
import app.config2.ConfigurationApi
import app.contract.MobileContractApi
import app.contract.usecase.ContractRepository
import app.crash.CrashReporter
import app.data.ContentModule
import app.data.password.PasswordApi
import app.data.password.PasswordRepository
import app.deferred.LocationRequester
import app.device.DeviceInfoModule
import app.device.SystemApi
import app.frame.FrameApi
import coroutines.FrameRepositoryImpl
import app.geofence.DataStoreFileLambda
import app.geofence.GeofenceManager
import app.legal.LegalApi
import app.legal.LegalRepository
import app.location.sync.DataStoreRepositoryImpl
import app.locator.fetch.LocatorRepository
import app.network.api.LocatorApi
import app.power.ReceiverManager
import app.prefs.migration.CorruptionFallback
import app.prefs.migration.PreferencesMigrationLambda
import app.reporting.ReportingSettings
import app.storage.StoragePathLambda
import app.tracking.TrackingKeys
import app.work.WorkScheduler
import auth.AuthRepository
import auth.signin.SignInClientFactory
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationServices
import com.google.gson.GsonBuilder
import com.microsoft.identity.client.PublicClientApplication
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okio.FileSystem
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.data.common.db.AppDatabase
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ProviderFactory(private val component: AppComponent, private val providerId: Int) : Provider<Any?> {

    override fun get(): Any? =
        when (providerId) {
            0 -> CoroutineScope(Dispatchers.IO + SupervisorJob())
            1 -> DataStoreRepositoryImpl(component.preferencesStore.get())
            2 -> {
                val context = component.contextHolder.context
                val corruptionHandler = CorruptionHandlerLambda(3, CorruptionFallback())
                val statusKey = TrackingKeys.statusKey
                val legacyMigration = k0.d_2(
                    context,
                    setOf(TrackingKeys.lastSpeedKey.name, TrackingKeys.imeiKey.name, statusKey.name),
                    null,
                    PreferencesMigrationLambda(3, null, 0),
                    8
                )
                val migratedKeys = setOf(
                    statusKey.name,
                    TrackingKeys.counterKey.name,
                    TrackingKeys.movementKey.name,
                    TrackingKeys.lastSsidKey.name,
                    TrackingKeys.lastWifiStateKey.name,
                    TrackingKeys.tokenKey.name,
                    TrackingKeys.emailKey.name,
                    TrackingKeys.userIdKey.name,
                    TrackingKeys.deviceIdKey.name,
                    TrackingKeys.trackingEnabledKey.name,
                    TrackingKeys.contractIdKey.name,
                    TrackingKeys.lastLatitudeKey.name,
                    TrackingKeys.lastLongitudeKey.name,
                    TrackingKeys.lastLocationTimeKey.name,
                    TrackingKeys.lastSyncTimeKey.name,
                    TrackingKeys.heartbeatIntervalKey.name,
                    TrackingKeys.batteryLevelKey.name,
                    TrackingKeys.phoneNumberKey.name,
                    TrackingKeys.languageKey.name,
                    TrackingKeys.refreshTokenKey.name
                )
                // The sentinel key set means "migrate every key", so no key set is passed on
                val migration = if (migratedKeys === l0.k_2.a) {
                    k0.d_2(context, null, l0.j_2(migratedKeys, null), PreferencesMigrationLambda(3, null, 1), 4)
                } else {
                    k0.d_2(context, migratedKeys, l0.j_2(migratedKeys, null), PreferencesMigrationLambda(3, null, 1))
                }
                val migrations = listOf(legacyMigration, migration)
                val produceFile = DataStoreFileLambda(context, 1)
                val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
                val storage = j0.e_2(FileSystem.SYSTEM, StoragePathLambda(produceFile, 1))
                val initTasks = listOf(h0.e_2(migrations, null))
                val dataStore = h0.P_2(storage, initTasks, corruptionHandler, scope)
                m0.d_2(m0.d_2(dataStore))
            }
            3 -> LocationRequester(component.contextHolder.context, component.locationClient.get())
            4 -> try {
                LocationServices.getFusedLocationProviderClient(component.contextHolder.context)
            } catch (e: ApiException) {
                if (!ReportingSettings.isDisabled()) {
                    CrashReporter.getInstance().recordException(e)
                }
                null
            }
            5 -> FrameRepositoryImpl(
                component.contextHolder.context,
                component.frameApi.get(),
                component.queueDao.get(),
                component.dataStoreRepository.get(),
                component.workManagerRepository.get()
            )
            6 -> component.retrofit.get().create(FrameApi::class.java)
            7 -> {
                val gson = component.gson.get()
                val okHttp = component.okHttpClient.get()
                Retrofit.Builder()
                    .baseUrl("https://api.tracker.example/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttp)
                    .build()
            }
            8 -> GsonBuilder().setDateFormat("yyyyMMddHHmmss").create()
            9 -> OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
                .build()
            10 -> component.appDatabase.get().queueDao()
            11 -> Room.databaseBuilder(component.contextHolder.context, AppDatabase::class.java, "appdb")
                .fallbackToDestructiveMigrationOnDowngrade()
                .build()
            12 -> WorkScheduler(component.workManager.get(), component.dataStoreRepository.get())
            13 -> WorkManager.getInstance(component.contextHolder.context)
            14 -> ActivityRecognitionManager(component.contextHolder.context)
            15 -> ReceiverManager(component.contextHolder.context, component.dataStoreRepository.get())
            16 -> ContentModule(component.configurationApi.get())
            17 -> component.retrofit.get().create(ConfigurationApi::class.java)
            18 -> GeofenceManager(component.contextHolder.context, component.geofencingClient.get())
            19 -> try {
                LocationServices.getGeofencingClient(component.contextHolder.context)
            } catch (e: ApiException) {
                if (!ReportingSettings.isDisabled()) {
                    CrashReporter.getInstance().recordException(e)
                }
                null
            }
            20 -> WorkerAssistedFactory(this, 0)
            21 -> WorkerAssistedFactory(this, 1)
            22 -> WorkerAssistedFactory(this, 2)
            23 -> LocatorRepository(component.locatorApi.get())
            24 -> component.retrofit.get().create(LocatorApi::class.java)
            25 -> ContractRepository(component.mobileContractApi.get(), component.dataStoreRepository.get())
            26 -> component.retrofit.get().create(MobileContractApi::class.java)
            27 -> AuthRepository(component.googleSignInClient.get(), DoubleCheck.lazy(component.microsoftSignInClient))
            28 -> {
                val context = component.contextHolder.context
                val dataStoreRepository = component.dataStoreRepository.get()
                runBlocking { SignInClientFactory(context, dataStoreRepository).create() }!!
            }
            29 -> PublicClientApplication.createSingleAccountPublicClientApplication(component.contextHolder.context, R.raw.auth_config_single_account)
            30 -> PasswordRepository(component.passwordApi.get())
            31 -> component.retrofit.get().create(PasswordApi::class.java)
            32 -> DeviceInfoModule(component.systemApi.get())
            33 -> component.retrofit.get().create(SystemApi::class.java)
            34 -> LegalRepository(component.legalApi.get())
            35 -> component.retrofit.get().create(LegalApi::class.java)
            else -> throw AssertionError(providerId)
        }
}
