package app.result

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.page.BaseOnboardingPage
import com.google.android.gms.auth.api.signin.GoogleSignIn
import pl.teldabex.ikolx.presentation.main.registration.RegistrationFragment
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragment

/** The result of a launcher a screen registers; [kind] says which launcher and what [target] is. */
class ResultCallback<O>(private val kind: Int, private val target: Any) : ActivityResultCallback<O> {
    override fun onActivityResult(result: O) {
        when (kind) {
            // The background-location permission (BackgroundLocationFragment): granted, the page is done.
            22 -> if (result as Boolean) (target as BaseOnboardingPage).nextPage()
            // The unused-app restrictions screen (UnusedAppRestrictionsFragment) answers nothing: the page checks
            // again in onStart when it comes back.
            23 -> Unit
            // Google's sign-in screen (RegistrationFragment): its account signs up; a failed or cancelled
            // sign-in leaves the form.
            25 -> with(target as RegistrationFragment) {
                val account = GoogleSignIn.getSignedInAccountFromIntent((result as ActivityResult).data)
                if (account.isSuccessful) viewModel.ssoRegister("GOOGLE", account.result.idToken, binding!!.optional.isChecked)
            }
            // The activity-recognition permission (SettingsFragment): granted, activity detection is turned on.
            26 -> if (result as Boolean) (target as SettingsFragment).viewModel.launchLocatorUpdate(enableAR = true)
        }
    }
}
