/*
 * Onboarding page asking for device location to be turned on. It advances when DeviceInfo reports
 * location enabled, and otherwise shows its texts and a button using SettingsClickListener with
 * code 9.
 */
package app.onboarding

import android.widget.Button
import android.widget.TextView
import app.binding.OnboardingPageBinding
import app.location.DeviceInfo
import app.loading.SettingsClickListener
import app.page.BaseOnboardingPage
import com.google.android.material.appbar.MaterialToolbar
import pl.teldabex.ikolx.R

class LocationDisabledFragment : BaseOnboardingPage() {
    override fun onStart() {
        super.onStart()
        // Repeated on every start, so the page stays only while location remains off.
        if (DeviceInfo.isLocationEnabled(requireContext())) {
            nextPage()
        }
    }

    override fun setupTexts(binding: OnboardingPageBinding) {
        (binding.toolbar as MaterialToolbar).setTitle(R.string.permissions_location)
        (binding.title as TextView).setText(R.string.onboarding_location_title)
        (binding.description as TextView).setText(R.string.onboarding_location_text)
    }

    override fun setupButton(binding: OnboardingPageBinding) {
        (binding.button as Button).setOnClickListener(SettingsClickListener(9, this))
    }
}
