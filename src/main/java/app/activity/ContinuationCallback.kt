/*
 * Adapts two callback styles to a coroutine: Retrofit's Callback and the Tasks OnFailureListener,
 * and both resume the same continuation. For Retrofit, kind 1 unwraps the body and turns HTTP
 * errors and null bodies into failures, while other kinds hand back the whole Response. A network
 * failure fails the continuation for every kind. For a failed task, kinds 0, 3 and 4 resume with
 * false, and all other kinds resume with null.
 */
package app.activity

import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response

// Resumes [continuation] from a Retrofit call or from a failed task, depending on [kind].
class ContinuationCallback(
    @JvmField val continuation: CancellableContinuation<Any?>,
    @JvmField val kind: Int,
) : OnFailureListener, Callback<Any?> {

    override fun onFailure(call: Call<Any?>, t: Throwable) = when (kind) {
        1 -> continuation.resumeWith(Result.failure(t))
        else -> continuation.resumeWith(Result.failure(t))
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) = when (kind) {
        1 -> {
            val continuation = continuation
            if (response.isSuccessful) {
                val value = response.body()
                if (value == null) {
                    // Retrofit tags each request it builds from a service method with an
                    // Invocation. Its service and method names identify the call in the error
                    // message.
                    val invocation = call.request().tag(Invocation::class.java)!!
                    continuation.resumeWith(
                        Result.failure(
                            KotlinNullPointerException(
                                "Response from " +
                                    invocation.service().name + "." + invocation.method().name +
                                    " was null but response body type was declared as non-null",
                            ),
                        ),
                    )
                } else {
                    continuation.resumeWith(Result.success(value))
                }
            } else {
                continuation.resumeWith(Result.failure(HttpException(response)))
            }
        }
        else -> continuation.resumeWith(Result.success(response))
    }

    override fun onFailure(exception: Exception) = when (kind) {
        0, 3, 4 -> continuation.resumeWith(Result.success(false))
        else -> {
            // For kinds other than 0, 3 and 4, the exception is not rethrown. It is passed on only
            // when b4.g_2.g() returns false.
            if (!b4.g_2.g()) {
                X3.d_2.a().c(exception)
            }
            continuation.resumeWith(Result.success(null))
        }
    }
}
