/*
 * Models a GTACT acknowledgement frame: parse turns the two digits into an ActivationResponse and
 * reads the four characters after them as a hex count.
 */
package pl.teldabex.ikolx.domain.frame.entity

import androidx.annotation.Keep
import protocol.ActivationResponse
import protocol.FrameMessage
import protocol.FrameResponse
import java.util.Date
import java.util.regex.Pattern

@Keep
class ACKGTACTMessage(val activationResponse: ActivationResponse, val countNumber: Int) : FrameMessage() {
    fun getHead() = HEAD

    /**
     * Returns null for every argument.
     */
    override fun getResponse(imei: String, activationCode: String, sendTime: Date): FrameResponse? = null

    companion object {
        const val HEAD = "+SACK:GTACT"
        @JvmField
        val pattern = Pattern.compile("\\+SACK:GTACT,(\\d\\d),(\\w\\w\\w\\w)\\$")

        /** Reads "+SACK:GTACT,<code>,<hex count>$"; text of another form throws IllegalStateException. */
        fun parse(text: String): ACKGTACTMessage {
            val match = pattern.matcher(text)
            check(match.matches()) { "Not a GTACT acknowledgement: $text" }
            return ACKGTACTMessage(ActivationResponse.of(match.group(1)), match.group(2).toInt(16))
        }
    }
}
