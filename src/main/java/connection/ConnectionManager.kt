package connection

import app.frame.FrameApi
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import javax.inject.Inject
import javax.inject.Provider
import pl.teldabex.ikolx.data.frame.remote.dto.SendFrameRequest

/**
 * The routes a frame goes to the server by: TCP to a frame server, or HTTP through [FrameApi]. Both return the
 * server's answer as messages, each without its closing '$'. The HTTP client is built at the first HTTP send.
 */
class ConnectionManager @Inject constructor(private val frameApi: Provider<FrameApi>) {

    /** Writes [frame] to host:port and reads the answer until the server closes; null when the server can't be reached. */
    fun sendTcp(host: String, port: Int, frame: String): Array<String>? = try {
        Socket().use { socket ->
            socket.connect(InetSocketAddress(host, port), TIMEOUT_MS)
            socket.soTimeout = TIMEOUT_MS
            socket.getOutputStream().apply { write(frame.toByteArray()); flush() }
            socket.shutdownOutput()
            messages(socket.getInputStream().readBytes().decodeToString())
        }
    } catch (e: IOException) {
        null
    }

    /** Sends the frame over HTTP; the answer's commands are the server's messages. */
    suspend fun sendFrame(request: SendFrameRequest): Array<String> =
        messages(frameApi.get().sendFrame(request).body()?.commands.orEmpty().joinToString(""))

    private fun messages(text: String) = text.split('$').map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()

    companion object {
        private const val TIMEOUT_MS = 10_000

        /** A frame server's "host:port" from the system property [name], or [default] where it is unset. */
        fun address(name: String, default: String): Pair<String, Int> =
            (System.getProperty(name) ?: default).split(":").let { it[0] to it[1].toInt() }
    }
}
