/*
 * Wires the tracking engine into the app-wide graph: the Room database and its queue DAO, the
 * frame repository, WorkManager and its scheduler, the fused location client, and the helpers that
 * request location and activity updates. StartTrackingUseCase and MotionScheduler are built by
 * hand from TrackingUpdates variants and from MotionValueWriters, each writer bound to one
 * TrackingKeys key. The frame senders share FrameSaver and the ValueProvider bindings declared in
 * ProviderModule. Providers marked @Singleton build one object per process, while the rest build a
 * new object for each injection.
 */
package app.di

import android.content.Context
import androidx.room.Room
import androidx.work.WorkManager
import app.activity.ActivityRecognitionManager
import app.backoff.LastWifiStateSaver
import app.config2.StartTrackingUseCase
import app.datastore.DataStoreRepository
import app.deferred.LocationRequester
import app.frame.upload.DiagnosticsFrameSender
import app.frame.upload.FrameSaver
import app.frame.upload.InitFrameSender
import app.frame.upload.MmrFrameSender
import app.frame.upload.PnaFrameSender
import app.frame.upload.WifiFrameSender
import app.location.source.LocationSource
import app.location.sync.DataStoreRepositoryImpl
import app.motion.prefs.MotionValueWriter
import app.motion.schedule.MotionScheduler
import app.power.ReceiverManager
import app.provider.LastLocationProvider
import app.provider.DiagnosticInfoProvider
import app.tracking.TrackingKeys
import app.work.WorkScheduler
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.firebase.crashlytics.FirebaseCrashlytics
import connection.ConnectionManager
import coroutines.FrameRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import android.location.Location
import gps.LocationWaiter
import javax.inject.Provider
import javax.inject.Singleton
import pl.teldabex.ikolx.data.common.db.AppDatabase
import pl.teldabex.ikolx.data.common.db.QueueDao
import preferences.ReceiverManagerHolder
import provider.ValueProvider
import tracking.TrackingUpdates
import tracking.network.NetworkReadyChecker

/** The tracking engine: frame queue and upload, workers' scheduler, Play-services clients, receivers' helpers. */
@Module
@InstallIn(SingletonComponent::class)
object TrackingModule {

    /**
     * The database file is named appdb. If the stored schema is newer than the code's, as after a
     * downgrade, Room drops and recreates the tables and loses their rows; an upgrade with no
     * migration still throws.
     */
    @Provides
    @Singleton
    fun appDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "appdb")
            .fallbackToDestructiveMigrationOnDowngrade()
            .build()

    /**
     * Unscoped, so each injection asks the singleton database for its DAO.
     */
    @Provides
    fun queueDao(appDatabase: AppDatabase): QueueDao = appDatabase.queueDao()

    /** One repository for the app: its lock keeps two queue runs from sending at once. */
    @Provides
    @Singleton
    fun frameRepository(
        @ApplicationContext context: Context,
        connectionManager: ConnectionManager,
        queueDao: QueueDao,
        dataStoreRepository: DataStoreRepository,
        workScheduler: WorkScheduler
    ) = FrameRepositoryImpl(context, connectionManager, queueDao, dataStoreRepository, workScheduler)

    /**
     * getInstance returns the process-wide WorkManager, so leaving this unscoped still yields one
     * manager.
     */
    @Provides
    fun workManager(@ApplicationContext context: Context): WorkManager = WorkManager.getInstance(context)

    /**
     * Unscoped, so each injection gets a new WorkScheduler; only the WorkManager and the
     * repository behind it are shared.
     */
    @Provides
    fun workScheduler(workManager: WorkManager, dataStoreRepository: DataStoreRepository) =
        WorkScheduler(workManager, dataStoreRepository)

    /** Null where Play services can't give the client. */
    @Provides
    @Singleton
    fun fusedLocationClient(@ApplicationContext context: Context): FusedLocationProviderClient? = try {
        LocationServices.getFusedLocationProviderClient(context)
    } catch (e: ApiException) {
        // The failure is recorded in Crashlytics and swallowed, so LocationRequester receives null
        // and must cope with having no client.
        FirebaseCrashlytics.getInstance().recordException(e)
        null
    }

    /**
     * A singleton, so every consumer shares one requester built on the same client, which may be
     * null.
     */
    @Provides
    @Singleton
    fun locationRequester(@ApplicationContext context: Context, client: FusedLocationProviderClient?) =
        LocationRequester(context, client)

    /**
     * A singleton, so every injection gets the same manager built on the application context.
     */
    @Provides
    @Singleton
    fun activityRecognitionManager(@ApplicationContext context: Context) = ActivityRecognitionManager(context)

    /**
     * A single instance per process. StartTrackingUseCase reaches it through
     * ReceiverManagerHolder, so every updateReceivers call acts on this same instance.
     */
    @Provides
    @Singleton
    fun receiverManager(@ApplicationContext context: Context, dataStoreRepository: DataStoreRepository) =
        ReceiverManager(context, dataStoreRepository)

    /** Starts tracking: the location updates, the activity updates, then the runtime receivers. */
    @Provides
    fun startTrackingUseCase(
        @ApplicationContext context: Context,
        dataStoreRepository: DataStoreRepository,
        locationRequester: LocationRequester,
        activityRecognitionManager: ActivityRecognitionManager,
        diagnostics: Provider<DiagnosticsFrameSender>,
        receiverManager: ReceiverManager
    ) = StartTrackingUseCase(
        dataStoreRepository,
        TrackingUpdates(0, context, dataStoreRepository, locationRequester, activityRecognitionManager, diagnostics),
        TrackingUpdates(1, context, dataStoreRepository, locationRequester, activityRecognitionManager, diagnostics),
        ReceiverManagerHolder(receiverManager)
    )

    /**
     * Unscoped, so each injection builds a new scheduler with new writers and a new variant-0
     * TrackingUpdates; StartTrackingUseCase receives the same variant as its location updates.
     * Each MotionValueWriter is bound to one movement key, and locationSource fills two
     * constructor slots. This provider takes DataStoreRepositoryImpl rather than the interface.
     */
    @Provides
    fun motionScheduler(
        @ApplicationContext context: Context,
        dataStoreRepository: DataStoreRepositoryImpl,
        locationRequester: LocationRequester,
        activityRecognitionManager: ActivityRecognitionManager,
        diagnostics: Provider<DiagnosticsFrameSender>,
        locationSource: LocationSource,
        mmrFrameSender: MmrFrameSender
    ) = MotionScheduler(
        dataStoreRepository,
        MotionValueWriter(dataStoreRepository, TrackingKeys.movementTypeKey),
        TrackingUpdates(0, context, dataStoreRepository, locationRequester, activityRecognitionManager, diagnostics),
        MotionValueWriter(dataStoreRepository, TrackingKeys.movementKey),
        MotionValueWriter(dataStoreRepository, TrackingKeys.totalMovementTimeKey),
        locationSource,
        locationSource,
        MotionValueWriter(dataStoreRepository, TrackingKeys.lastMovementStartTimeKey),
        mmrFrameSender
    )

    /**
     * The same LastWifiStateSaver instance fills two constructor slots of NetworkReadyChecker.
     */
    @Provides
    fun networkReadyChecker(
        @ApplicationContext context: Context,
        dataStoreRepository: DataStoreRepository,
        lastWifiStateSaver: LastWifiStateSaver,
        wifiFrameSender: WifiFrameSender
    ) = NetworkReadyChecker(context, dataStoreRepository, lastWifiStateSaver, lastWifiStateSaver, wifiFrameSender)

    /**
     * The last location and the diagnostic text come from the ValueProvider bindings in
     * ProviderModule.
     */
    @Provides
    fun initFrameSender(
        @ApplicationContext context: Context,
        dataStoreRepository: DataStoreRepository,
        locationProvider: ValueProvider<Location>,
        diagnosticInfoProvider: ValueProvider<String>,
        frameSaver: FrameSaver
    ) = InitFrameSender(context, dataStoreRepository, locationProvider, diagnosticInfoProvider, frameSaver)

    /**
     * Unlike the init and PNA senders, this one takes no location provider.
     */
    @Provides
    fun mmrFrameSender(
        @ApplicationContext context: Context,
        dataStoreRepository: DataStoreRepository,
        diagnosticInfoProvider: ValueProvider<String>,
        frameSaver: FrameSaver
    ) = MmrFrameSender(context, dataStoreRepository, diagnosticInfoProvider, frameSaver)

    /**
     * Also takes a LocationWaiter, which none of the other senders here receives.
     */
    @Provides
    fun pnaFrameSender(
        @ApplicationContext context: Context,
        dataStoreRepository: DataStoreRepository,
        locationProvider: ValueProvider<Location>,
        waiter: LocationWaiter,
        diagnosticInfoProvider: ValueProvider<String>,
        frameSaver: FrameSaver
    ) = PnaFrameSender(context, dataStoreRepository, locationProvider, waiter, diagnosticInfoProvider, frameSaver)
}

/**
 * The bindings are told apart by their type argument: ValueProvider of Location resolves to
 * LastLocationProvider and ValueProvider of String to DiagnosticInfoProvider. A second binding for
 * either type would be a duplicate-binding error.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class ProviderModule {
    @Binds
    abstract fun locationProvider(provider: LastLocationProvider): ValueProvider<Location>

    @Binds
    abstract fun diagnosticInfoProvider(provider: DiagnosticInfoProvider): ValueProvider<String>
}
