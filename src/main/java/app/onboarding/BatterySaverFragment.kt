/*
 * Onboarding page about power save mode that moves on whenever it starts with power save off, and
 * otherwise shows the battery optimization texts and a button using SettingsClickListener with
 * code 7.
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

class BatterySaverFragment : BaseOnboardingPage() {
    override fun onStart() {
        super.onStart()
        // Run on every start, so the page stays only while DeviceInfo still reports power save
        // mode on.
        if (!DeviceInfo.isPowerSaveModeEnabled(requireContext())) {
            nextPage()
        }
    }

    override fun setupTexts(binding: OnboardingPageBinding) {
        (binding.toolbar as MaterialToolbar).setTitle(R.string.permissions_battery_optimization)
        (binding.title as TextView).setText(R.string.onboarding_battery_optimizations_title)
        (binding.description as TextView).setText(R.string.onboarding_battery_optimizations_text)
    }

    override fun setupButton(binding: OnboardingPageBinding) {
        (binding.button as Button).setOnClickListener(SettingsClickListener(7, this))
    }
}
