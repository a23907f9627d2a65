/*
 * Registers and unregisters activity transition updates with Google Play services, which deliver
 * them as broadcasts through a PendingIntent. The client is obtained once at construction, while
 * the transition request and the PendingIntent are each built lazily on first use and then reused.
 * requestUpdates suspends until the registration task reports back and turns the outcome into a
 * Boolean. removeUpdates suspends until unregistration finishes. Both calls do nothing useful when
 * the client could not be created.
 */
package app.activity

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import app.recognition.ActivityRecognitionSource
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await

class ActivityRecognitionManager(
    @JvmField val context: Context,
) : ActivityRecognitionSource {

    /**
     * Null when construction throws ApiException. Then requestUpdates returns false and removeUpdates
     * does nothing.
     */
    @JvmField
    val client: ActivityRecognitionClient? = try {
        ActivityRecognition.getClient(context)
    } catch (exception: ApiException) {
        FirebaseCrashlytics.getInstance().recordException(exception)
        null
    }

    /**
     * Created on the first requestUpdates call. The cast there requires the supplier to yield an
     * ActivityTransitionRequest.
     */
    private val transitionRequest by lazy(TransitionRequestSupplier(0))

    /**
     * Built once by SwitchedSupplier kind 0 and then reused, so removeUpdates unregisters with the
     * same PendingIntent instance that requestUpdates registered.
     */
    private val pendingIntent by lazy(SwitchedSupplier(0, this))

    @Suppress("UNCHECKED_CAST")
    override suspend fun requestUpdates(): Boolean = suspendCancellableCoroutine { continuation ->
        val client = client
        if (client == null) {
            continuation.resume(false)
        } else {
            val request = transitionRequest as ActivityTransitionRequest
            val intent = pendingIntent as PendingIntent
            val result = client.requestActivityTransitionUpdates(request, intent)

            if (result != null) {
                // Both listeners run on the main thread. A task that succeeds resumes the caller
                // with true, and one that fails resumes it with false.
                result.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { continuation.resume(true) }
                result.addOnFailureListener(TaskExecutors.MAIN_THREAD) { continuation.resume(false) }
            } else {
                continuation.resume(false)
            }
        }
    }

    /**
     * Only ApiException is caught and reported. Any other exception from await reaches the caller.
     */
    override suspend fun removeUpdates() {
        try {
            // Returning inside the try skips the await entirely, so removeUpdates returns at once
            // when there is no client.
            val client = client ?: return
            val intent = pendingIntent as PendingIntent
            client.removeActivityTransitionUpdates(intent).await()
        } catch (exception: ApiException) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    companion object {
        /**
         * On Android 10 and later, activity recognition is a runtime platform permission. Older
         * releases use the permission name with the gms prefix instead.
         */
        @JvmField
        val ACTIVITY_RECOGNITION_PERMISSION: String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Manifest.permission.ACTIVITY_RECOGNITION
            } else {
                "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
            }
    }
}
