package protocol

import java.util.Date

/** A message from the tracking server; [getResponse] is the frame the app answers it with, if any. */
abstract class FrameMessage {
    abstract fun getResponse(imei: String, activationCode: String, sendTime: Date): FrameResponse?
}
