/*
 * Fills the shared onboarding page with the welcome texts and hands its button to
 * SettingsClickListener with id 12 and this page.
 */
package app.onboarding2

import android.widget.Button
import android.widget.TextView
import app.page.BaseOnboardingPage
import com.google.android.material.appbar.MaterialToolbar
import app.binding.OnboardingPageBinding
import app.loading.SettingsClickListener
import pl.teldabex.ikolx.R

class IntroWelcomePage : BaseOnboardingPage() {

    /**
     * Like the permission page, this casts each binding slot to a concrete widget type, and the
     * casts throw if the layout differs.
     */
    override fun setupTexts(binding: OnboardingPageBinding) {
        (binding.toolbar as MaterialToolbar).setTitle(R.string.onboarding_content_title_intro2)
        (binding.title as TextView).setText(R.string.onboarding_content_title_intro_4)
        (binding.description as TextView).setText(R.string.onboarding_content_description_intro)
    }

    /**
     * The click is handed to SettingsClickListener with id 12 and this page; the permission
     * page passes 13 instead.
     */
    override fun setupButton(binding: OnboardingPageBinding) {
        (binding.button as Button).setOnClickListener(SettingsClickListener(12, this))
    }

}
