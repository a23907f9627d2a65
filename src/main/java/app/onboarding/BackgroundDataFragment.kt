/*
 * Onboarding page about restricted background data. On each start it asks DeviceInfo whether
 * background data is restricted and moves on when it is not; otherwise it shows the data saver
 * texts and a button using SettingsClickListener with code 8.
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

class BackgroundDataFragment : BaseOnboardingPage() {
    override fun onStart() {
        super.onStart()
        // Repeated on every start, so the page stays only while the restriction lasts.
        if (!DeviceInfo.isBackgroundDataRestricted(requireContext())) {
            nextPage()
        }
    }

    override fun setupTexts(binding: OnboardingPageBinding) {
        (binding.toolbar as MaterialToolbar).setTitle(R.string.permissions_dnd_data_saver)
        (binding.title as TextView).setText(R.string.onboarding_dnd_data_saver_title)
        (binding.description as TextView).setText(R.string.onboarding_dnd_data_saver_text)
    }

    override fun setupButton(binding: OnboardingPageBinding) {
        (binding.button as Button).setOnClickListener(SettingsClickListener(8, this))
    }
}
