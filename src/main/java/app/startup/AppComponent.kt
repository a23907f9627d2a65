/*
 * Hilt entry point on the singleton component for code that Hilt does not inject itself.
 * injectEntryPoint casts the receiver-side generated component to this interface. That cast holds
 * because the interface is installed in SingletonComponent.
 */
package app.startup

import android.content.Context
import androidx.hilt.work.HiltWorkerFactory
import app.datastore.DataStoreRepository
import app.frame.upload.DiagnosticsFrameSender
import app.motion.schedule.MotionScheduler
import app.tracking.receiver.ConnectivityReceiver
import app.work.WorkScheduler
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import dagger.hilt.components.SingletonComponent
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.BootCompletedReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.EnableTrackingReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.PackageChangeReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.ShutdownReceiver
import tracking.HandleNewLocationUseCase

/** What the broadcast receivers (and the app's WorkManager set-up) take from the app's Hilt component. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AppComponent {
    /**
     * Each get() asks the component again; whether the same instance comes back depends on the
     * bound type's scope.
     */
    val dataStoreRepositoryProvider: Provider<DataStoreRepository>
    val applicationScopeProvider: Provider<CoroutineScope>
    val workSchedulerProvider: Provider<WorkScheduler>

    /**
     * Each call goes to the component, and the binding's scope decides whether a new instance is
     * made.
     */
    fun createDiagnosticsFrameSender(): DiagnosticsFrameSender
    fun createMotionScheduler(): MotionScheduler

    fun injectBootCompletedReceiver(receiver: BootCompletedReceiver)
    fun injectEnableTrackingReceiver(receiver: EnableTrackingReceiver)
    fun injectPackageChangeReceiver(receiver: PackageChangeReceiver)
    fun injectShutdownReceiver(receiver: ShutdownReceiver)
    fun injectConnectivityReceiver(receiver: ConnectivityReceiver)

    // LocationUpdatesReceiver's
    val coroutineScope: CoroutineScope
    val dataStoreRepository: DataStoreRepository
    val handleNewLocationUseCase: HandleNewLocationUseCase

    /**
     * The factory WorkManager needs in order to build workers whose constructors Hilt injects.
     */
    fun workerFactory(): HiltWorkerFactory
}

/** The app's component, as a receiver reaches it. */
fun Context.injectEntryPoint(): AppComponent = BroadcastReceiverComponentManager.generatedComponent(this) as AppComponent
