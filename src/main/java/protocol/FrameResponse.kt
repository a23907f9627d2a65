package protocol

/** A frame the app sends back in answer to a server message. */
class FrameResponse(val text: String)
