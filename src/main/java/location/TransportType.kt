package location

/** The route a frame is sent by, by the code the frame carries. */
enum class TransportType(val code: Int) { TCP(0), HTTP(1) }
