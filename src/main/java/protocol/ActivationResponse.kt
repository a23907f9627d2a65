package protocol

/** The server's answer to the activation frame (GTINI), by its two-digit code. */
enum class ActivationResponse(val code: String) {
    Accepted("00"),
    Rejected("01");

    companion object {
        fun of(code: String): ActivationResponse = entries.first { it.code == code }
    }
}
