/*
 * Sends diagnostics and init frames through the app's own senders to a local Server. Each test
 * then checks, from the frames that server received and from the frame queue, which transport
 * carried a frame and whether the frame left the queue. Every test gets a fresh Server and an
 * Engine in the activated state, and the server is closed after the test.
 */
package pl.teldabex.ikolx

import app.frame.upload.FrameSaver
import app.frame.upload.InitFrameSender
import app.location.Priority
import app.provider.LastLocationProvider
import app.provider.DiagnosticInfoProvider
import app.tracking.TrackingKeys
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason

/** A frame a sender saves goes to the stand-in's TCP receiver, else over HTTP, and leaves the queue only when acknowledged. */
@RunWith(RobolectricTestRunner::class)
class FrameUploadTest {
    private val server = Server.start()
    private val engine = Engine(server)

    @Before
    fun setUp() {
        engine.activate()
    }

    @After
    fun tearDown() = server.close()

    private fun sendPowerConnected() = runBlocking {
        engine.component.createDiagnosticsFrameSender().sendDiagnostics(DiagnosticsSendReason.POWER_CONNECTED)
    }

    @Test
    fun queuedFrameGoesOverTcpAndLeavesTheQueueOnItsAck() {
        sendPowerConnected()
        val frame = engine.received("GTDGN").single()
        // Field 4 holds the reason's code: 30 here, just as FrameTest's POWER_SAVE_MODE_CHANGED
        // frame carries 32 in that field.
        assertEquals("30", frame.split(",")[4])
        assertEquals("0", frame.split(",")[20]) // transport: TCP
        assertNull(runBlocking { engine.frames.peekQueuedItem() })
    }

    @Test
    fun frameCounterWrapsWithinFourHexDigitsAndTheNextFrameIsAcknowledged() {
        // With the stored counter at 0xFFFF, the frame that is sent carries 0000, so the counter
        // wraps to four hex digits before it is used.
        runBlocking { engine.repository.write(TrackingKeys.counterKey, 0xFFFF) }
        sendPowerConnected()
        assertTrue(engine.received("GTDGN").single().endsWith(",0000$"))
        assertNull(runBlocking { engine.frames.peekQueuedItem() })
    }

    @Test
    fun withTcpRefusedTheFrameGoesOverHttp() {
        server.setTcpEnabled(false)
        sendPowerConnected()
        assertEquals("1", engine.received("GTDGN").single().split(",")[20]) // transport: HTTP
        assertNull(runBlocking { engine.frames.peekQueuedItem() })
    }

    @Test
    fun withoutAnAckTheFrameStaysQueuedForLater() {
        server.setTcpAck(false)
        // The ikolx.api.url property is set to port 1 on the local host, so HTTP gets no answer
        // either.
        System.setProperty("ikolx.api.url", "http://127.0.0.1:1/")
        sendPowerConnected()
        assertTrue(engine.received("GTDGN").isNotEmpty()) // received, never answered
        val queued = runBlocking { engine.frames.peekQueuedItem() }!!
        assertEquals(Priority.Buffer, queued.priority)
    }

    @Test
    fun activationFrameIsAcknowledgedWithGtact() = runBlocking {
        val repository = engine.repository
        // The sender is built by hand from the engine's repository and frame queue, so the frame
        // goes through the same queue that the test reads afterwards.
        val sender = InitFrameSender(
            engine.context, repository, LastLocationProvider(repository), DiagnosticInfoProvider(engine.context), FrameSaver(engine.frames)
        )
        sender.sendFrame()
        assertEquals(1, engine.received("GTINI").size)
        assertNull(engine.frames.peekQueuedItem())
    }
}
