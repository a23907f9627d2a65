/*
 * Onboarding page for the activity recognition permission that shows its texts and a settings
 * button, and skips itself whenever it starts with the permission already held.
 */
package app.onboarding

import android.widget.Button
import android.widget.TextView
import app.activity.ActivityRecognitionManager
import app.binding.OnboardingPageBinding
import app.loading.SettingsClickListener
import app.page.BaseOnboardingPage
import util.PermissionUtil.hasPermission
import com.google.android.material.appbar.MaterialToolbar
import pl.teldabex.ikolx.R

class ActivityRecognitionFragment : BaseOnboardingPage() {
    override fun onStart() {
        super.onStart()
        // This is checked on every start, so coming back to the page once the permission has been
        // granted advances at once.
        if (requireContext().hasPermission(ActivityRecognitionManager.ACTIVITY_RECOGNITION_PERMISSION)) {
            nextPage()
        }
    }

    override fun setupTexts(binding: OnboardingPageBinding) {
        (binding.toolbar as MaterialToolbar).setTitle(R.string.permissions_activity_recognition)
        (binding.title as TextView).setText(R.string.onboarding_activity_recognition_title)
        (binding.description as TextView).setText(R.string.onboarding_activity_recognition_text)
    }

    override fun setupButton(binding: OnboardingPageBinding) {
        (binding.button as Button).setOnClickListener(SettingsClickListener(5, this))
    }
}
