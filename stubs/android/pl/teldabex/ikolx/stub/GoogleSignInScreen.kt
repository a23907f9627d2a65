package pl.teldabex.ikolx.stub

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import org.robolectric.Shadows.shadowOf

/**
 * Stand-in for Google's sign-in screen (Google Play services' SignInHubActivity), which can't run here: [answer]
 * answers the sign-in the app opened as the screen does once the user picked an account, with the account (its ID
 * token [idToken]) in the result; with a null token the user cancels. The app reads the result with the real
 * GoogleSignIn.getSignedInAccountFromIntent.
 */
object GoogleSignInScreen {
    /** The picked account's ID token; a run or test may change it. */
    @JvmStatic
    var idToken: String? = "google-token-user"

    fun answer(activity: Activity) {
        val request = shadowOf(activity).nextStartedActivityForResult ?: error("the app opened no sign-in screen")
        val token = idToken
        if (token == null) {
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
            return
        }
        val account = GoogleSignInAccount.zaa(
            "stand-in-account", token, "user@example.com", "User", "User", "", null,
            System.currentTimeMillis() / 1000 + 3600, "stand-in-account", emptySet<Scope>()
        )
        val result = Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
    }
}
