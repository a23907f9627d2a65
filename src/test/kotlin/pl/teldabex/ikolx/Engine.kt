package pl.teldabex.ikolx

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.TestListenableWorkerBuilder
import app.location.sync.DataStoreRepositoryImpl
import app.startup.AppComponent
import app.tracking.AuthStep
import app.tracking.TrackingKeys
import coroutines.FrameRepositoryImpl
import com.google.android.gms.common.GoogleApiAvailability
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import pl.teldabex.ikolx.data.work.worker.SyncDataWorker
import pl.teldabex.ikolx.presentation.App
import pl.teldabex.ikolx.stub.ShadowActivityRecognition
import pl.teldabex.ikolx.stub.ShadowLocationServices
import pl.teldabex.ikolx.stub.TrackingServerStub

/** The tracking engine as the tests reach it: the app's component, its stored config, the stand-in's frames. */
class Engine(val server: TrackingServerStub) {
    val context: Context = ApplicationProvider.getApplicationContext<Context>().also {
        startFirebase(it)
        // reads Play services' version from the manifest once, before a teardown's late Firebase work could cache 0
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(it)
        ShadowLocationServices.reset()
        ShadowActivityRecognition.reset()
        // the app's own start (its workers, and tracking if active) has run before a test changes what is stored
        runBlocking { (it as App).applicationScope.coroutineContext.job.children.forEach { start -> start.join() } }
    }
    val component: AppComponent = EntryPointAccessors.fromApplication(context, AppComponent::class.java)
    val repository get() = component.dataStoreRepositoryProvider.get() as DataStoreRepositoryImpl

    /** The app's frame queue and upload (the singleton the sync worker drains). */
    val frames: FrameRepositoryImpl get() =
        TestListenableWorkerBuilder<SyncDataWorker>(context).setWorkerFactory(component.workerFactory()).build().frameRepository

    /** The state join and setup leave: the seed's active contract on this IMEI, tracking on, permissions granted. */
    fun activate(wifi: Boolean = false, activity: Boolean = false, step: AuthStep = AuthStep.Active) = runBlocking {
        shadowOf(context as android.app.Application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION
        )
        repository.dataStore.edit {
            it[TrackingKeys.statusKey] = step.ordinal
            it[TrackingKeys.imeiKey] = IMEI
            it[TrackingKeys.contractCodeKey] = "MOB-2001"
            it[TrackingKeys.gtwhcCheckboxKey] = wifi
            it[TrackingKeys.activityDetectionCheckboxKey] = activity
        }
    }

    fun config() = runBlocking { repository.config.first() }

    /**
     * Runs the main looper, its clock keeping up with real time, until [condition] holds, giving the app's background
     * work time; fails after 10 s.
     */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out; frames: " + server.frames() }
            Thread.sleep(20)
        }
    }

    /** The frames of [kind] the stand-in received. */
    fun received(kind: String) = server.frames().filter { it.removePrefix("+RESP:").removePrefix("+BUFF:").startsWith("$kind,") }

    /** Sends [intent] to the app as the system does, and waits until the receiver of class [receiver] finished its pending result. */
    fun broadcast(intent: Intent, receiver: Class<*>) {
        context.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        val instance = shadowOf(context as android.app.Application).registeredReceivers
            .map { it.broadcastReceiver }.last { receiver.isInstance(it) }
        val result = shadowOf(instance).originalPendingResult
        waitUntil { shadowOf(result).future.isDone }
    }

    /**
     * The device's Wi-Fi joins the network [ssid] ("<unknown ssid>": a hidden one) or, null, leaves it; returns the
     * connectivity broadcast Android then sends.
     */
    fun wifi(ssid: String?): Intent {
        context.getSystemService(WifiManager::class.java).setWifiEnabled(true)
        shadowOf(context.getSystemService(WifiManager::class.java)).setConnectionInfo(ShadowWifiInfo.newInstance().apply {
            shadowOf(this).setSupplicantState(if (ssid == null) SupplicantState.DISCONNECTED else SupplicantState.COMPLETED)
            if (ssid != null && ssid != "<unknown ssid>") shadowOf(this).setSSID(ssid) // no SSID: hidden
        })
        val state = if (ssid == null) NetworkInfo.DetailedState.DISCONNECTED else NetworkInfo.DetailedState.CONNECTED
        val info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
            if (ssid == null) NetworkInfo.State.DISCONNECTED else NetworkInfo.State.CONNECTED)
        @Suppress("DEPRECATION")
        return Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
    }

    companion object {
        const val IMEI = "356938035643809"
    }
}
