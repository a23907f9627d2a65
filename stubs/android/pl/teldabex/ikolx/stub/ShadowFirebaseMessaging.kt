package pl.teldabex.ikolx.stub

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for Firebase Cloud Messaging's token service, for runs and tests under Robolectric (registered in
 * robolectric.properties): FirebaseMessaging.getToken answers [token], or fails as an unreachable service does
 * when it is null. The rest of FirebaseMessaging is the real library.
 */
@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {
    @Implementation
    fun getToken(): Task<String> =
        token?.let { Tasks.forResult(it) } ?: Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        /** The device's messaging token; a run or test may change it. (Not @JvmStatic: a static getToken would clash with the shadowed one.) */
        var token: String? = "stand-in-fcm-token"
    }
}
