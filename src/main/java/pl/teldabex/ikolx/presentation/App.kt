package pl.teldabex.ikolx.presentation

import android.app.Application
import androidx.work.Configuration
import app.config2.StartTrackingUseCase
import app.startup.AppComponent
import app.startup.StartWorkersCoroutine
import app.work.WorkScheduler
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@HiltAndroidApp(Application::class)
class App : Hilt_App(), Configuration.Provider {

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var workScheduler: WorkScheduler

    @Inject
    lateinit var startTrackingUseCase: StartTrackingUseCase

    /** The app's start: the sync and heartbeat workers, and tracking once it is active. */
    override fun onCreate() {
        super.onCreate()
        applicationScope.launch { StartWorkersCoroutine(this@App).run() }
    }

    /** WorkManager builds the workers through Hilt; read from the component, as WorkManager may ask during injection. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(EntryPointAccessors.fromApplication(this, AppComponent::class.java).workerFactory())
            .build()
}
