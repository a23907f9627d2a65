/*
 * Sends queued frames to a remote server and drops each queue entry once the server's reply holds
 * an acknowledgement. processQueue holds a mutex and repeatedly takes the next entry and passes it
 * to sendFrame. sendFrame tries a primary TCP endpoint, then a secondary one, then an HTTP
 * request, and moves the shared sendState forward each time a route returns nothing. Reaching Wait
 * clears active, which ends the loop. enqueueFrame stores a new frame and then either drains the
 * queue at once or leaves it to the work scheduler.
 */
package coroutines

import android.content.Context
import android.util.Base64
import android.util.Log
import connection.ConnectionManager
import app.datastore.DataStoreRepository
import frame.Frame
import frame.Queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import location.FrameMode
import app.location.DeviceInfo
import location.NetworkType
import app.location.Priority
import location.TransportType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import protocol.FrameMessage
import pl.teldabex.ikolx.data.frame.remote.dto.SendFrameRequest
import pl.teldabex.ikolx.domain.frame.entity.ACKGTACTMessage
import pl.teldabex.ikolx.domain.frame.entity.ACKMessage
import pl.teldabex.ikolx.data.common.db.QueueDao
import app.work.WorkScheduler
import java.util.Date
import java.util.LinkedList

/**
 * Which route sendFrame tries next. It only moves forward during a drain, from UseFirst to
 * UseSecond to Wait, and goes back to UseFirst when a drain starts or when Wait is reached.
 */
private enum class SendState {
    UseFirst,
    UseSecond,
    Wait
}

class FrameRepositoryImpl(
    private val context: Context,
    private val connectionManager: ConnectionManager,
    private val queueDao: QueueDao,
    private val dataStoreRepository: DataStoreRepository,
    private val workScheduler: WorkScheduler,
) {
    /**
     * Kept across entries, so once the primary endpoint fails, later entries in the same drain
     * start with the secondary one.
     */
    private var sendState: SendState = SendState.UseFirst
    /**
     * Loop flag for processQueue. Only sendFrame sets it to false, and only when sendState reaches
     * Wait.
     */
    private var active: Boolean = true
    /**
     * Allows one drain at a time, so an urgent enqueue and a scheduled sync cannot interleave
     * changes to sendState and active.
     */
    private val mutex = Mutex()

    suspend fun processQueue() {
        mutex.withLock {
            // Both flags are reset so that a previous drain that ended in Wait does not block this
            // one.
            sendState = SendState.UseFirst
            active = true
            while (active) {
                // The loop stops when getNext returns null or when sendFrame has cleared active.
                val item = peekQueuedItem() ?: break
                sendFrame(item)
            }
        }
    }

    fun encodeForSend(
        entry: Queue,
        network: NetworkType,
        transport: TransportType
    ): String {
        // Both immediate priorities use FrameMode.Immediate. Once a failed send demotes an
        // ImmediateThenBuffer entry to Buffer, it is encoded as Buffered on later attempts.
        return when (entry.priority) {
            Priority.Immediate,
            Priority.ImmediateThenBuffer -> {
                entry.frame.encode(FrameMode.Immediate, network, transport)
            }
            Priority.Buffer -> {
                entry.frame.encode(FrameMode.Buffered, network, transport)
            }
        }
    }


    private suspend fun getResponses(messages: LinkedList<FrameMessage>): LinkedList<FrameMessage> {
        val responses = LinkedList<FrameMessage>()
        // The config is read once per call, and its IMEI and device code are passed to getResponse
        // for every message, along with the current time.
        val config = dataStoreRepository.configFlow.first()

        messages.forEach { message ->
            message.getResponse(config.imei, config.computeDeviceCode(), Date())
        }
        return responses
    }

    private fun parseMessages(raw: Array<String>): LinkedList<FrameMessage> {
        val out = LinkedList<FrameMessage>()
        raw.forEach { entry ->
            try {
                // The GTACT branch must come first, because a "+SACK:GTACT" entry also contains
                // "+SACK" and would otherwise be parsed as a plain ACK.
                when {
                    // ACK GT ACT PATTERN
                    entry.contains("+SACK:GTACT") -> {
                        // Get substring
                        val startingIdx = entry.indexOf("+SACK:GTACT")
                        // Parsing starts at the marker, so any text before it is ignored, and "$"
                        // is appended to the end.
                        val subtext: String = entry.substring(startingIdx).plus("$")
                        out.add(ACKGTACTMessage.parse(subtext))
                    }

                    // ACK PATTERN
                    entry.contains("+SACK") -> {
                        // Get substring
                        val startingIdx = entry.indexOf("+SACK")
                        val subtext: String = entry.substring(startingIdx).plus("$")
                        val match = ACKMessage.pattern.matcher(subtext)
                        match.matches()
                        // Group 1 is read as hexadecimal, so "1A" gives id 26.
                        val id = match.group(1).toInt(16)
                        out.add(ACKMessage(id))
                    }

                    // SOMETHING IS WRONG
                    else -> {
                        Log.w(tag, "Unknown incoming message type $entry$")
                    }
                }
            } catch (ex: Exception) {
                // The exception is caught per entry, so one malformed entry is logged and skipped
                // while the rest are still parsed in order.
                Log.e(tag, "Caught exception while parsing messages ${ex.message}")
            }
        }

        return out
    }

    suspend fun deleteIfAcknowledged(entry: Queue, messages: List<FrameMessage>) {
        // Any ACKMessage or ACKGTACTMessage in the reply counts as acknowledging this entry.
        messages.forEach { m ->
            if (m is ACKMessage || m is ACKGTACTMessage) {
                queueDao.delete(entry)
            }
        }
    }

    private suspend fun sendTcp(entry: Queue, host: String, port: Int): List<FrameMessage>? =
        withContext(Dispatchers.IO) {
            // Runs on Dispatchers.IO and encodes for TCP with the current network type. A null
            // reply yields null, which sendFrame treats the same as an empty reply.
            connectionManager.sendTcp(host, port, encodeForSend(entry, DeviceInfo.getNetworkType(context), TransportType.TCP))?.let { response ->
                parseMessages(response).also { getResponses(it) }
            }
        }

    /**
     * A cold flow, so the request runs only when collected, and any exception reaches the
     * collector's catch.
     */
    private suspend fun sendHttp(request: SendFrameRequest): Flow<Array<String>> = flow {
        emit(connectionManager.sendFrame(request))
    }

    /**
     * Example: the primary returns null, so the state becomes UseSecond. The secondary returns an
     * empty list, so HTTP is tried. The HTTP request throws, so out stays null and the state
     * becomes Wait. An ImmediateThenBuffer entry is then demoted to Buffer, and the drain stops.
     */
    suspend fun sendFrame(entry: Queue) {
        var out: List<FrameMessage>? = null

        if (sendState == SendState.UseFirst) {
            // The host and port found for the key are destructured as a pair.
            out = ConnectionManager.address("ikolx.frame.primary", "203.0.113.10:80").let { (host, port) -> sendTcp(entry, host, port) }
            FirebaseCrashlytics.getInstance().setCustomKey("sendUsing", "TCP primaryIP")
            if (out.isNullOrEmpty()) {
                sendState = SendState.UseSecond
            }
        }

        if (sendState == SendState.UseSecond) {
            out = ConnectionManager.address("ikolx.frame.secondary", "203.0.113.11:81").let { (host, port) -> sendTcp(entry, host, port) }
            FirebaseCrashlytics.getInstance().setCustomKey("sendUsing", "TCP secondaryIP")
            // Both TCP endpoints gave no answer: fall back to HTTP
            if (out.isNullOrEmpty()) {
                val transport = TransportType.HTTP
                val networkType = DeviceInfo.getNetworkType(context)
                val encoded = encodeForSend(entry, networkType, transport)
                // NO_WRAP keeps the Base64 payload on a single line with no line breaks.
                val payload: String = withContext(Dispatchers.IO) {
                    Base64.encodeToString(encoded.toByteArray(), Base64.NO_WRAP)
                }
                val request = SendFrameRequest(payload)
                sendHttp(request)
                    // a failed request leaves out empty, which leads to Wait below
                    .catch { }
                    .collect { response ->
                        val messages = parseMessages(response)
                        getResponses(messages)
                        // Assigning here replaces the empty TCP result, so a reply that parses to
                        // at least one message avoids Wait.
                        out = messages
                    }
                FirebaseCrashlytics.getInstance().setCustomKey("sendUsing", "HTTP")
            }
            if (out.isNullOrEmpty()) {
                sendState = SendState.Wait
            }
        }

        // A non-empty reply with no acknowledgement leaves the entry queued. After an empty reply,
        // only an ImmediateThenBuffer entry is demoted, while Immediate and Buffer entries keep
        // their priority.
        if (!out.isNullOrEmpty()) {
            deleteIfAcknowledged(entry, out!!)
        } else {
            when (entry.priority) {
                Priority.ImmediateThenBuffer -> queueDao.updatePriority(Priority.Buffer, entry.id)
                else -> Unit
            }
        }

        // Ends this drain and resets the state for the next one, then calls replacePriority with
        // Buffer and ImmediateThenBuffer to bulk-update the priorities of queued entries.
        if (sendState == SendState.Wait) {
            active = false
            sendState = SendState.UseFirst
            queueDao.replacePriority(Priority.Buffer, Priority.ImmediateThenBuffer)
        }
    }

    private val tag: String = "FrameRepositoryImpl"

    suspend fun peekQueuedItem() = queueDao.getNext()

    suspend fun enqueueFrame(frame: Frame, urgent: Boolean) {
        // Every new entry starts as ImmediateThenBuffer and is stamped with the current time in
        // milliseconds.
        queueDao.insert(Queue(0, Priority.ImmediateThenBuffer, System.currentTimeMillis(), frame))
        // An urgent frame drains the queue inline, and this call suspends until the queue is empty
        // or sending reaches Wait; any other frame waits for the periodic sync.
        if (urgent) {
            processQueue()
        } else {
            workScheduler.syncIfActive()
        }
    }
}
