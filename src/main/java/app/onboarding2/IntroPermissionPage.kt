/*
 * Fills the shared onboarding page binding with toolbar title, heading and description from string
 * resources, and wires its one button to SettingsClickListener, passing this page along.
 */
package app.onboarding2

import android.widget.Button
import android.widget.TextView
import app.page.BaseOnboardingPage
import com.google.android.material.appbar.MaterialToolbar
import app.binding.OnboardingPageBinding
import app.loading.SettingsClickListener
import pl.teldabex.ikolx.R

class IntroPermissionPage : BaseOnboardingPage() {

    /**
     * Each binding slot is cast to a concrete widget type, so a layout with a different widget in
     * any slot throws ClassCastException here.
     */
    override fun setupTexts(binding: OnboardingPageBinding) {
        (binding.toolbar as MaterialToolbar).setTitle(R.string.onboarding_content_title_intro_3)
        (binding.title as TextView).setText(R.string.onboarding_content_title_intro_5)
        (binding.description as TextView).setText(R.string.onboarding_content_description_intro_2)
    }

    /**
     * The click is handed to SettingsClickListener with id 13 and this page; the welcome page
     * passes 12.
     */
    override fun setupButton(binding: OnboardingPageBinding) {
        (binding.button as Button).setOnClickListener(SettingsClickListener(13, this))
    }

}
