/*
 * Holds the count of a plain +SACK acknowledgement; getResponse returns null for any input, and
 * pattern fits "+SACK:" plus four word characters and a literal $.
 */
package pl.teldabex.ikolx.domain.frame.entity

import androidx.annotation.Keep
import protocol.FrameMessage
import protocol.FrameResponse
import java.util.Date
import java.util.regex.Pattern

@Keep
class ACKMessage( val countNumber: Int) : FrameMessage() {
    fun getHead() = HEAD;

    override fun getResponse(imei: String, activationCode: String, sendTime: Date): FrameResponse? = null

    companion object {
        const val HEAD = "+SACK"
        @JvmField
        val pattern = Pattern.compile("\\+SACK:(\\w\\w\\w\\w)\\$")
    }
}
