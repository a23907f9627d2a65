package app.activity

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import app.recognition.ActivityRecognitionSource
import com.google.android.gms.tasks.TaskExecutors
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await

/**
 * Registers and removes activity updates that are broadcast to ActivityUpdatesReceiver through one
 * shared PendingIntent.
 */
class ActivityRecognitionManager(
    @JvmField val context: Context,
) : ActivityRecognitionSource {

    /**
     * Null when construction throws u2.d_2. Then requestUpdates returns false and removeUpdates
     * does nothing.
     */
    @JvmField
    val client: S2.b_2? = try {
        S2.b_2(context, null, S2.b_2.k, u2.b_2.E, u2.e_2.c)
    } catch (exception: u2.d_2) {
        if (!b4.g_2.g()) {
            X3.d_2.a().c(exception)
        }
        null
    }

    private val requestBuilder by lazy(ActivityTypeSupplier(0))

    /**
     * Lazy and held here, so removeUpdates passes the same PendingIntent that requestUpdates
     * registered.
     */
    private val pendingIntent by lazy(SwitchedSupplier(0, this))

    @Suppress("UNCHECKED_CAST")
    override suspend fun requestUpdates(): Boolean = suspendCancellableCoroutine { continuation ->
        val client = client
        if (client == null) {
            continuation.resume(false)
        } else {
            val request = requestBuilder as Y2.d_2
            val intent = pendingIntent as PendingIntent
            request.n = client.b
            val builder = H3.g_2.b()
            builder.d = o1.c_2(request, intent, 7, false)
            builder.b = 2405
            val result = client.b(1, builder.a())

            // A null task means nothing was sent, so the result is false. Otherwise both listeners
            // resume the continuation on the main thread.
            if (result != null) {
                result.addOnSuccessListener(
                    TaskExecutors.MAIN_THREAD,
                    SuccessListenerAdapter(0, ResumeFunction(continuation, 0)),
                )
                result.addOnFailureListener(
                    TaskExecutors.MAIN_THREAD,
                    ContinuationCallback(continuation as CancellableContinuation<Any?>, 0),
                )
            } else {
                continuation.resume(false)
            }
        }
    }

    /**
     * Only u2.d_2 is caught and reported. Any other exception from await reaches the caller.
     */
    override suspend fun removeUpdates() {
        try {
            val client = client ?: return
            val intent = pendingIntent as PendingIntent
            val builder = H3.g_2.b()
            builder.d = S2.c_2(0, intent)
            builder.b = 2406
            val result = client.b(1, builder.a()) ?: return
            result.await()
        } catch (exception: u2.d_2) {
            X3.d_2.a().c(exception)
        }
    }

    companion object {
        @JvmField
        val ACTIVITY_RECOGNITION_PERMISSION: String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // This runtime permission exists from Android 10. Older versions use the Play
                // services permission string instead.
                Manifest.permission.ACTIVITY_RECOGNITION
            } else {
                "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
            }
    }
}
