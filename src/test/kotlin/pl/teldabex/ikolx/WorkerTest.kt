/*
 * Runs the app's workers under WorkManager's test instance, built with the app's worker factory
 * and a synchronous executor. Work is scheduled through the app's own scheduler, and run forces
 * each unique work to start at once. The heartbeat test shows a frame stays queued until the sync
 * work runs, and the location test shows the current fix is sent and stored.
 */
package pl.teldabex.ikolx

import android.location.Location
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.teldabex.ikolx.stub.ShadowLocationServices

/** The three workers, run by WorkManager's test driver, each ending in its frames at the stand-in. */
@RunWith(RobolectricTestRunner::class)
class WorkerTest {
    private val server = Server.start()
    private val engine = Engine(server)

    @Before
    fun setUp() {
        // The test WorkManager has to be installed before anything calls WorkManager.getInstance.
        // SynchronousExecutor runs work on the calling thread, so a worker runs inside the
        // test-driver calls.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            engine.context,
            Configuration.Builder().setWorkerFactory(engine.component.workerFactory()).setExecutor(SynchronousExecutor()).build()
        )
        engine.activate()
    }

    @After
    fun tearDown() = server.close()

    /** Runs the unique work [name] now (its first run), whatever its initial delay and constraints. */
    private fun run(name: String) {
        // single() fails unless exactly one work item exists under the name, so the work must be
        // enqueued before run is called.
        val info = WorkManager.getInstance(engine.context).getWorkInfosForUniqueWork(name).get().single()
        val driver = WorkManagerTestInitHelper.getTestDriver(engine.context)!!
        // The worker starts once the last of its conditions is met, so both constraints and the
        // initial delay are cleared.
        driver.setAllConstraintsMet(info.id)
        driver.setInitialDelayMet(info.id)
    }

    @Test
    fun heartbeatFrameWaitsInTheQueueUntilTheSyncWorkerSendsIt() {
        val scheduler = engine.component.workSchedulerProvider.get()
        runBlocking { scheduler.scheduleHeartbeat() }
        run("Heartbeat")
        // The heartbeat worker only queues its frame; the next line checks that nothing was sent
        // yet.
        engine.waitUntil { runBlocking { engine.frames.peekQueuedItem() } != null }
        assertTrue(engine.received("GTDGN").isEmpty())

        runBlocking { scheduler.syncIfActive() } // the periodic sync, kept enqueued while active
        run("SyncData")
        engine.waitUntil { engine.received("GTDGN").isNotEmpty() }
        // The message argument prints every received frame if the check fails; field 4 of each
        // GTDGN frame is compared.
        assertEquals(engine.server.frames().toString(), listOf("0"), engine.received("GTDGN").map { it.split(",")[4] }) // reason: heartbeat
    }

    @Test
    fun locationWorkerSendsTheCurrentLocation() {
        // The location must be set before the worker runs, because the worker reads it then.
        ShadowLocationServices.location = Location("fused").apply { latitude = 52.2297; longitude = 21.0122; accuracy = 8f; time = 1_000 }
        runBlocking { engine.component.workSchedulerProvider.get().scheduleLocation(isFromGeofence = false) }
        run("Location")
        engine.waitUntil { engine.received("GTFRI").isNotEmpty() }
        // 52.2297 and 21.0122 appear at six decimals in the frame.
        assertTrue(engine.received("GTFRI").single().contains(",52.229700,21.012200,"))
        assertEquals(52.2297, engine.config().lastLocation.latitude, 0.0)
    }
}
