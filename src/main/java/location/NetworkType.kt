package location

/** The network a frame is sent over, by the code the frame carries. */
enum class NetworkType(val code: Int) { GSM(0), WIFI(1) }
