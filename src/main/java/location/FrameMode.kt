package location

/** How a frame is wrapped: bare, as a real-time report ("+RESP:...$") or as a buffered one ("+BUFF:...$"). */
enum class FrameMode { Raw, Immediate, Buffered }
