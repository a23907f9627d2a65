/*
 * Checks Frame.encode against literal comma-separated strings for six event kinds across modes,
 * network types and transports, and checks the hour meter's format. Every frame is built from one
 * set of field values, so most layouts share the data and tail strings and differ only in the
 * prefix, the kind's own fields and the ending.
 */
package pl.teldabex.ikolx

import app.location.EventType
import frame.Frame
import java.util.Date
import location.FrameMode
import location.NetworkType
import location.TransportType
import org.junit.Assert.assertEquals
import org.junit.Test
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason
import pl.teldabex.ikolx.data.frame.local.entity.FrameExtras

class FrameTest {
    private fun frame(type: EventType, extras: FrameExtras? = null) = Frame(
        type, "356938035643809", "123456", 12.34, 90.0, 0.0, 5.0, 52.1, 21.0, Date(0),
        "260", "01", "1", "2", 80, true, "13", "1101", "100", 133, Date(0), Date(3_600_000), Date(86_400_000), 26, extras
    )

    /**
     * The encoder writes 12.34 as 12.3 and the coordinates 52.1 and 21.0 with six decimals, and
     * Date(0) appears as 19700101000000.
     */
    private val data = "12.3,90.0,,5.0,52.100000,21.000000,19700101000000,260,01,1,2,80,1,"
    /**
     * The last field is the counter 26 written as four hex digits, 001a.
     */
    private val tail = "1101,100,133,,19700101010000,19700102000000,001a"

    @Test
    fun eachKindEncodesToItsLayout() {
        val head = "356938035643809,123456,"
        assertEquals("GTINI,A01065,$head${data}1,13,0,$tail", frame(EventType.GTINI).encode(FrameMode.Raw, NetworkType.WIFI, TransportType.TCP))
        // manual and high accuracy share one field; mileage and the hour meter follow the transport
        val fri = frame(EventType.GTFRI, FrameExtras(mileage = 1.5, hourMeterCounter = 3_723_000, highAccuracy = true, triggeredManually = true))
        // The hour meter of 3_723_000 ms is 1 h 2 min 3 s, encoded as 00001:02:03.
        assertEquals("+RESP:GTFRI,A01065,${head}11,${data}0,13,1,1.5,00001:02:03,$tail\$", fri.encode(FrameMode.Immediate, NetworkType.GSM, TransportType.HTTP))
        val dgn = frame(EventType.GTDGN, FrameExtras(reason = DiagnosticsSendReason.POWER_SAVE_MODE_CHANGED))
        assertEquals("+BUFF:GTDGN,A01065,${head}32,${data}1,13,0,null,,$tail\$", dgn.encode(FrameMode.Buffered, NetworkType.WIFI, TransportType.TCP))
        assertEquals("GTPNA,A01065,$head${data}14,1,13,0,$tail", frame(EventType.GTPNA, FrameExtras(osVersion = "14")).encode(FrameMode.Raw, NetworkType.WIFI, TransportType.TCP))
        assertEquals("GTPOL,A01065,${head}19700102000000,001a", frame(EventType.GTPOL).encode(FrameMode.Raw, NetworkType.WIFI, TransportType.TCP))
        val whc = frame(EventType.GTWHC, FrameExtras(ssid = "home", hotspotConnected = true))
        assertEquals("GTWHC,A01065,$head${data}home,true,13,0,$tail", whc.encode(FrameMode.Raw, NetworkType.WIFI, TransportType.TCP))
    }

    @Test
    fun theHourMeterCountsDaysInItsHours() {
        // 360_005_000 ms is 100 h and 5 s, and the hours are not split into days.
        assertEquals("00100:00:05", Frame.formatDuration(360_005_000))
    }
}
