/*
 * Starts tracking through a boot broadcast, then feeds motion transitions and a location update
 * and checks both the frames the server received and the stored config. Each test gets its own
 * server and engine, since JUnit builds a new instance per test, and the server is closed after
 * each one. The setup order matters: the location is set before the boot broadcast, and the test
 * waits for a transition request before any test delivers a transition.
 */
package pl.teldabex.ikolx

import android.content.Intent
import android.location.Location
import com.google.android.gms.location.DetectedActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.teldabex.ikolx.data.tracking.broadcast.receiver.BootCompletedReceiver
import pl.teldabex.ikolx.stub.ShadowActivityRecognition
import pl.teldabex.ikolx.stub.ShadowLocationServices

/** Updates from Play services (here its stand-in), once tracking has started: motion changes and locations. */
@RunWith(RobolectricTestRunner::class)
class TrackingUpdatesTest {
    private val server = Server.start()
    private val engine = Engine(server)
    /**
     * Six-decimal frames render this as 50.061400,19.936600, the text checked in the motion test;
     * its time of 2000 is older than the delivered update's 3000.
     */
    private val here = Location("fused").apply { latitude = 50.0614; longitude = 19.9366; accuracy = 12f; time = 2_000 }

    @Before
    fun setUp() {
        engine.activate(activity = true)
        ShadowLocationServices.location = here
        engine.broadcast(Intent(Intent.ACTION_BOOT_COMPLETED), BootCompletedReceiver::class.java)
        // deliverTransition reaches only pending intents already in updates, so without this wait
        // a transition delivered early would go nowhere and the tests would hang.
        engine.waitUntil { ShadowActivityRecognition.updates.isNotEmpty() }
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun motionStartAndStopEachSendMotionFrame() {
        // Transition 0 is an enter event, so this reports entering a vehicle, which should set
        // movement to 1.
        ShadowActivityRecognition.deliverTransition(engine.context, DetectedActivity.IN_VEHICLE, 0)
        engine.waitUntil { engine.received("GTMMR").size == 1 }
        assertEquals(1, engine.config().movement)
        ShadowActivityRecognition.deliverTransition(engine.context, DetectedActivity.STILL, 0)
        engine.waitUntil { engine.received("GTMMR").size == 2 }
        assertEquals(0, engine.config().movement)
        // Both motion frames carry the location set in setUp, not a freshly delivered one.
        assertTrue(engine.received("GTMMR").all { it.contains(",50.061400,19.936600,") })
    }

    @Test
    fun locationUpdateIsStoredAndSentByEachRequest() {
        // The copy keeps the longitude and accuracy and changes only latitude and time.
        ShadowLocationServices.deliverLocation(engine.context, Location(here).apply { latitude = 50.07; time = 3_000 })
        // Three frames are expected because one location update is answered once per registered
        // location request.
        engine.waitUntil { engine.received("GTFRI").size == 3 }
        assertEquals(50.07, engine.config().lastLocation.latitude, 0.0)
        // trigger 0 with accuracy 1 (high), 2 (balanced) or 0 (passive), from the request's own extra
        assertEquals(setOf("01", "02", "00"), engine.received("GTFRI").map { it.split(",")[4] }.toSet())
        // the balanced request (code 1) carries the balanced flag, the passive one (code 2) no flag
        assertEquals(mapOf(0 to setOf("isHighAccuracy"), 1 to setOf("isBalanced"), 2 to null),
            ShadowLocationServices.updates.associate { shadowOf(it).requestCode to shadowOf(it).savedIntent.extras?.keySet()?.toSet() })
    }
}
