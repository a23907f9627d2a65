/*
 * Sends each broadcast to its receiver under Robolectric and checks where the result lands: the
 * local server's frame log, the stored config, the receivers registered on the application, or
 * WorkManager. Engine.activate seeds the stored state first; the default seeds the Active step,
 * and other tests pass a different step or Wi-Fi. boot sends BOOT_COMPLETED and then waits until
 * ShutdownReceiver is registered, which signals that the runtime receivers are in place.
 * Registrations are read from the application's shadow and matched by class, so a test can check
 * both that a receiver exists and that it was registered only once. Each test gets its own server,
 * closed afterwards.
 */
package pl.teldabex.ikolx

import android.content.BroadcastReceiver
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Handler
import android.os.PowerManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import androidx.work.WorkManager
import app.main.DialogClickListener
import app.tracking.AuthStep
import app.power.ReceiverManager
import app.tracking.receiver.ConnectivityReceiver
import app.tracking.receiver.RestrictBackgroundReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.AppSuspendedReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.AppUnsuspendedReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.BootCompletedReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.EnableTrackingReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.NetworkReadyReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.PackageChangeReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.PowerConnectedReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.PowerDisconnectedReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.PowerSaveModeChangedReceiver
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.ShutdownReceiver
import pl.teldabex.ikolx.stub.ShadowLocationServices

/** Each receiver: its broadcast, sent as the system sends it, ends in its frame at the stand-in, or its flag or work. */
@RunWith(RobolectricTestRunner::class)
class ReceiverTest {
    private val server = Server.start()
    private val engine = Engine(server)

    @After
    fun tearDown() = server.close()

    /**
     * True when any receiver registered on the application context is an instance of the class;
     * isInstance also matches subclasses.
     */
    private fun registered(receiver: Class<*>) =
        shadowOf(engine.context as android.app.Application).registeredReceivers.any { receiver.isInstance(it.broadcastReceiver) }

    /** Boot starts tracking: the location updates and the runtime receivers. */
    private fun boot() {
        engine.broadcast(Intent(Intent.ACTION_BOOT_COMPLETED), BootCompletedReceiver::class.java)
        // The broadcast may return before the runtime receivers are registered, so this polls,
        // using ShutdownReceiver as the sign.
        engine.waitUntil { registered(ShutdownReceiver::class.java) }
    }

    @Test
    fun bootStartsTrackingAndSendsPowerOn() {
        engine.activate()
        boot()
        assertEquals(1, engine.received("GTPNA").size)
        assertEquals(3, ShadowLocationServices.updates.size)
    }

    @Test
    fun packageReplacedRestartsTrackingAndSendsTheUpdateFrame() {
        engine.activate()
        // The GTAUP frame is checked right after the broadcast, while the receiver registration is
        // waited for.
        engine.broadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED), PackageChangeReceiver::class.java)
        assertEquals(1, engine.received("GTAUP").size)
        engine.waitUntil { registered(PowerConnectedReceiver::class.java) }
    }

    @Test
    fun bootPackageAndShutdownDoNothingUntilActive() {
        // Seeded at the Configuration step rather than the default, so none of the broadcasts that
        // follow may send a frame, request location or register a receiver.
        engine.activate(step = AuthStep.Configuration)
        engine.broadcast(Intent(Intent.ACTION_BOOT_COMPLETED), BootCompletedReceiver::class.java)
        engine.broadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED), PackageChangeReceiver::class.java)
        // Registered here by hand so the shutdown broadcast has a receiver to reach even though
        // boot registered nothing at this step.
        engine.context.registerReceiver(ShutdownReceiver(), android.content.IntentFilter(Intent.ACTION_SHUTDOWN), android.content.Context.RECEIVER_EXPORTED)
        engine.broadcast(Intent(Intent.ACTION_SHUTDOWN), ShutdownReceiver::class.java)
        // An empty frame log means none of boot, package replacement or shutdown sent anything.
        assertEquals(emptyList<String>(), server.frames())
        assertTrue(ShadowLocationServices.updates.isEmpty())
        assertFalse(registered(PowerConnectedReceiver::class.java))
    }

    @Test
    fun runtimeReceiversSendShutdownAndPowerFrames() {
        engine.activate()
        boot()
        engine.broadcast(Intent(Intent.ACTION_POWER_CONNECTED), PowerConnectedReceiver::class.java)
        engine.broadcast(Intent(Intent.ACTION_POWER_DISCONNECTED), PowerDisconnectedReceiver::class.java)
        engine.broadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED), PowerSaveModeChangedReceiver::class.java)
        engine.broadcast(Intent(Intent.ACTION_SHUTDOWN), ShutdownReceiver::class.java)
        // Field 4 of each GTDGN frame, split on commas, gives one value per power broadcast, in
        // the order they were sent.
        assertEquals(listOf("30", "31", "32"), engine.received("GTDGN").map { it.split(",")[4] })
        assertEquals(1, engine.received("GTPNF").size)
    }

    @Test
    fun receiverManagerRegistersOnlyWhileActiveAndUnregisters() = runBlocking {
        engine.activate(wifi = true)
        // asked twice at once (as the app's start and the boot receiver do; a registration waits a moment for the
        // other caller's, as threads at once overlap)
        val overlap = CountDownLatch(2)
        // Wraps the real context, so registrations still land on the application, where count
        // finds them.
        val context = object : ContextWrapper(engine.context) {
            // Only this five-argument overload is intercepted.
            override fun registerReceiver(
                receiver: BroadcastReceiver?, filter: IntentFilter, permission: String?, scheduler: Handler?, flags: Int
            ): Intent? {
                overlap.countDown()
                overlap.await(500, TimeUnit.MILLISECONDS)
                return super.registerReceiver(receiver, filter, permission, scheduler, flags)
            }
        }
        val manager = ReceiverManager(context, engine.repository)
        // Two concurrent calls on IO threads, both awaited before counting.
        List(2) { async(Dispatchers.IO) { manager.updateReceivers() } }.awaitAll()
        val runtime = listOf(ConnectivityReceiver::class.java, ShutdownReceiver::class.java, PowerConnectedReceiver::class.java,
            PowerDisconnectedReceiver::class.java, PowerSaveModeChangedReceiver::class.java, RestrictBackgroundReceiver::class.java)
        // Each of the six classes is registered exactly once, despite the two overlapping calls.
        assertEquals(List(6) { 1 }, runtime.map { count(it) }) // once each
        engine.broadcast(Intent(Intent.ACTION_POWER_CONNECTED), PowerConnectedReceiver::class.java)
        engine.waitUntil { engine.received("GTDGN").isNotEmpty() }
        // An extra half second gives a second frame from a duplicate registration time to arrive
        // before the count.
        Thread.sleep(500)
        assertEquals(1, engine.received("GTDGN").size)
        // Leaving the Active step, so the next updateReceivers must unregister all six.
        engine.repository.saveStep(AuthStep.Login)
        manager.updateReceivers()
        assertEquals(List(6) { 0 }, runtime.map { count(it) })
    }

    /**
     * Like registered, but counts the matching registrations, so a duplicate shows as 2.
     */
    private fun count(receiver: Class<*>) =
        shadowOf(engine.context as android.app.Application).registeredReceivers.count { receiver.isInstance(it.broadcastReceiver) }

    @Test
    fun suspendedAndUnsuspendedStoreTheFlagAndSendDiagnostics() {
        engine.activate()
        engine.broadcast(Intent(Intent.ACTION_MY_PACKAGE_SUSPENDED), AppSuspendedReceiver::class.java)
        assertTrue(engine.config().isMyPackageSuspended)
        engine.broadcast(Intent(Intent.ACTION_MY_PACKAGE_UNSUSPENDED), AppUnsuspendedReceiver::class.java)
        assertFalse(engine.config().isMyPackageSuspended)
        // The suspend and unsuspend broadcasts give two GTDGN frames whose field 4 values follow
        // the order the broadcasts were sent.
        assertEquals(listOf("1", "2"), engine.received("GTDGN").map { it.split(",")[4] })
    }

    @Test
    fun mainDialogEnablesTracking() {
        // The app opens at the Login step with tracking off; the step is set to Active only after
        // the start, before the listener runs.
        engine.activate(step = AuthStep.Login)
        runBlocking { engine.repository.setTracking(false) }
        val app = AppDriver().start()
        runBlocking { engine.repository.saveStep(AuthStep.Active) }
        // The listener is called directly with a null dialog, so no dialog needs to be on screen.
        DialogClickListener(app.activity, 1).onClick(null, 0)
        // The stored flag and the three location requests are waited for together.
        engine.waitUntil { engine.config().isLocationServiceEnabled && ShadowLocationServices.updates.size == 3 }
        engine.waitUntil { registered(ShutdownReceiver::class.java) }
        // The server stores the enabled flag as 1 once the listener has turned tracking on.
        assertEquals(1, (server.configuration("MOB-2001")["location"] as Map<*, *>)["enabled"])
    }

    @Test
    fun networkReadyEnqueuesOneSync() {
        engine.activate()
        // The intent targets NetworkReadyReceiver both by component and by its action.
        engine.broadcast(Intent(engine.context, NetworkReadyReceiver::class.java)
            .setAction("pl.teldabex.ikolx.data.tracking.broadcast.receiver.action.NETWORK_READY"), NetworkReadyReceiver::class.java)
        // One entry under the unique work name SyncDataOnce means the broadcast enqueued the sync
        // once.
        assertEquals(1, WorkManager.getInstance(engine.context).getWorkInfosForUniqueWork("SyncDataOnce").get().size)
    }

    @Test
    fun wifiFramesForANewNetworkAndADisconnectButNotAHiddenOne() {
        engine.activate(wifi = true)
        boot()
        // Location is switched on before the changes, so the unknown-SSID case happens with
        // location enabled.
        shadowOf(engine.context.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // Each call broadcasts the connectivity change Engine.wifi builds for the SSID; null gives
        // the disconnect.
        fun change(ssid: String?) = engine.broadcast(engine.wifi(ssid), ConnectivityReceiver::class.java)
        change("home")
        change("home") // the same network again: nothing new
        change(null)
        change("<unknown ssid>") // hidden, with location on and permitted: nothing
        // subList(17, 19) takes fields 17 and 18 of each GTWHC frame, the SSID and a flag. Only
        // two frames are expected, home,true for the connect and home,false for the disconnect, so
        // the repeat and the hidden network sent none.
        assertEquals(listOf("home,true", "home,false"), engine.received("GTWHC").map { it.split(",").subList(17, 19).joinToString(",") })
    }
}
