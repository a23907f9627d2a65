/*
 * An onboarding page that stays while the app's hibernation state is not 0 and moves on once it
 * is. onStart checks the state again in a coroutine on every start. The button attaches
 * SettingsClickListener with code 11, and a result launcher registered in onCreate reports back
 * through ResultCallback with code 23.
 */
package app.onboarding

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.binding.OnboardingPageBinding
import app.result.ResultCallback
import app.loading.SettingsClickListener
import app.location.DeviceInfo
import app.page.BaseOnboardingPage
import com.google.android.material.appbar.MaterialToolbar
import pl.teldabex.ikolx.R
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.launch

class UnusedAppRestrictionsFragment : BaseOnboardingPage() {
    /**
     * lateinit and assigned in onCreate, so any use before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var disableAppHibernationLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is registered in onCreate, before STARTED, as AndroidX requires for result
        // launchers.
        disableAppHibernationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(23, this))
    }

    override fun onStart() {
        super.onStart()
        // The check runs in lifecycleScope, which cancels it when the fragment is destroyed. Only
        // state 0 advances; any other value keeps the page.
        lifecycleScope.launch {
            if (DeviceInfo.getAppHibernationState(requireContext()) == 0) {
                nextPage()
            }
        }
    }

    /**
     * Sets the toolbar, title and description text. The casts assume those binding views are a
     * MaterialToolbar and TextViews.
     */
    override fun setupTexts(binding: OnboardingPageBinding) {
        (binding.toolbar as MaterialToolbar).setTitle(R.string.permissions_exempt_from_adaptive_availability)
        (binding.title as TextView).setText(R.string.onboarding_adaptive_functionality_title)
        (binding.description as TextView).setText(R.string.onboarding_adaptive_functionality_text)
    }

    override fun setupButton(binding: OnboardingPageBinding) {
        (binding.button as Button).setOnClickListener(SettingsClickListener(11, this))
    }
}
