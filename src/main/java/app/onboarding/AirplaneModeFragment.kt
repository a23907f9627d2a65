/*
 * Onboarding page about airplane mode that moves on as soon as airplane mode is found off, and
 * otherwise shows its texts and a button using SettingsClickListener with code 6.
 */
package app.onboarding

import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import app.binding.OnboardingPageBinding
import app.loading.SettingsClickListener
import app.page.BaseOnboardingPage
import com.google.android.material.appbar.MaterialToolbar
import pl.teldabex.ikolx.R

class AirplaneModeFragment : BaseOnboardingPage() {
    override fun onStart() {
        super.onStart()
        // Reads airplane_mode_on from the system settings table; the default 0 means a missing
        // entry counts as off, so the page is skipped.
        if (Settings.System.getInt(requireContext().contentResolver, "airplane_mode_on", 0) == 0) {
            nextPage()
        }
    }

    override fun setupTexts(binding: OnboardingPageBinding) {
        (binding.toolbar as MaterialToolbar).setTitle(R.string.permissions_airplane_mode)
        (binding.title as TextView).setText(R.string.onboarding_airplane_mode_title)
        (binding.description as TextView).setText(R.string.onboarding_airplane_mode_text)
    }

    override fun setupButton(binding: OnboardingPageBinding) {
        (binding.button as Button).setOnClickListener(SettingsClickListener(6, this))
    }
}
